/*
 * Keeps one status record per user id in a lazily created shared instance; updates replace a
 * user's earlier record and lookups scan the list for it.
 */
package org.webrtc.alirtcInterface;

import java.util.ArrayList;

public class AliStatusInfoManager {
    private static AliStatusInfoManager instance = null;
    private ArrayList<AliStatusInfo> aliStatusInfoCaches = new ArrayList<>();

    public static AliStatusInfoManager getInstance(){
        if(instance==null){
            instance = new AliStatusInfoManager();
        }
        return instance;
    }

    public void updateAliStatusInfo(String user_id,AliStatusInfo aliStatusInfo){
        int index = -1;
        for (int i = 0;i< aliStatusInfoCaches.size();i++){
            // Null entries also count as a match, and the loop keeps the last hit, so each update
            // removes at most one slot.
            if(aliStatusInfoCaches.get(i)==null||aliStatusInfoCaches.get(i).user_id.equals(user_id)){
                index = i;
            }
        }
        if (index!=-1){
            aliStatusInfoCaches.remove(index);
        }
        // The new record is appended whether or not an old one was found, so the newest record
        // always sits at the end of the list.
        aliStatusInfoCaches.add(aliStatusInfo);
    }
    public AliStatusInfo getCurrentAliStatusInfo(String user_id){
        if(aliStatusInfoCaches==null)
            return null;
        AliStatusInfo statusInfo = null;
        for(AliStatusInfo aliStatusInfoCache:aliStatusInfoCaches){
            if(aliStatusInfoCache.user_id.equals(user_id)){
                statusInfo = aliStatusInfoCache;
            }
        }
        return statusInfo;
    }
    public boolean clear(){
        if(aliStatusInfoCaches!=null){
            aliStatusInfoCaches.clear();
            return true;
        }else {
            return false;
        }
    }
    public void release(){
        // The next getInstance call builds a new manager with an empty list.
        instance = null;
    }
}
