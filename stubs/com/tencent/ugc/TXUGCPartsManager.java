/* Stand-in for the Tencent short-video SDK's part list (not served here): the recorded part files
   and their lengths in milliseconds. */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();

    public synchronized void addPart(String path, int durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    /** Total length of all parts, in milliseconds. */
    public synchronized int getDuration() {
        int total = 0;
        for (int d : durations) {
            total += d;
        }
        return total;
    }

    public synchronized List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    public synchronized void deleteLastPart() {
        if (!paths.isEmpty()) {
            new File(paths.remove(paths.size() - 1)).delete();
            durations.remove(durations.size() - 1);
        }
    }

    public synchronized void deleteAllParts() {
        while (!paths.isEmpty()) {
            deleteLastPart();
        }
    }
}
