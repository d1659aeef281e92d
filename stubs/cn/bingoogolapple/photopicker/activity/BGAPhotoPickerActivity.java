/* Stand-in for the BGAPhotoPicker library (not served here): lists the device's pictures (MediaStore and
   the picture/camera folders); a tap picks one, and the chosen paths go back with RESULT_OK. */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Reads the chosen count, preset picks and camera folder from the Intent extras, then gathers
 * paths through findPhotos into one list of rows. A tap finishes at once when only one may be
 * chosen; otherwise it toggles the path in selected, and the done button returns that list. The
 * library's own picker shows a thumbnail grid, can switch between folders and can take a new
 * camera photo; this stub shows only plain rows and uses cameraFileDir only as one more folder to
 * scan.
 */
public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** Folder where camera photos are kept; its pictures are listed too. Null for none. */
        public IntentBuilder cameraFileDir(File dir) {
            intent.putExtra(EXTRA_CAMERA_FILE_DIR, dir);
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, count);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos);
            return this;
        }

        public IntentBuilder pauseOnScroll(boolean pause) {
            intent.putExtra(EXTRA_PAUSE_ON_SCROLL, pause);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /** The paths chosen, from the result Intent. */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    private final List<String> photos = new ArrayList<>();
    private ArrayList<String> selected;
    private int maxCount;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        Intent intent = getIntent();
        // A missing, zero or negative count becomes 1, which turns on single choice: the first tap
        // finishes the activity and no done button is made.
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        ArrayList<String> given = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        selected = given == null ? new ArrayList<String>() : new ArrayList<>(given);
        photos.addAll(findPhotos((File) intent.getSerializableExtra(EXTRA_CAMERA_FILE_DIR)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (maxCount > 1) {
            doneButton = new Button(this);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selected.isEmpty()) {
                        finishWith(selected);
                    }
                }
            });
            root.addView(doneButton);
            updateDoneButton();
        }
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        list.setEmptyView(empty);
        adapter = new PhotoAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(photos.get(position));
            }
        });
        if (intent.getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    if (state == SCROLL_STATE_IDLE) {
                        Glide.with(BGAPhotoPickerActivity.this).resumeRequests();
                    } else {
                        Glide.with(BGAPhotoPickerActivity.this).pauseRequests();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
        setContentView(root);
    }

    private void onPhotoClick(String path) {
        if (maxCount == 1) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, paths));
        finish();
    }

    /** MediaStore's pictures, newest first, then those in the folders not already listed. */
    private List<String> findPhotos(File cameraDir) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no MediaStore access: the folders below still count
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<File> files = new ArrayList<>();
        File[] dirs = {cameraDir, getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)};
        for (File dir : dirs) {
            // With a depth of 3, collect goes at most three folder levels below each root and
            // skips folders whose names start with a dot; a null root, such as no camera folder,
            // adds nothing.
            collect(dir, 3, files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            found.add(file.getAbsolutePath());
        }
        // Because found is a LinkedHashSet, MediaStore paths keep their newest-first order ahead
        // of all folder files, and a folder file whose absolute path MediaStore already listed is
        // not added again.
        return new ArrayList<>(found);
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory()) {
                if (depth > 0 && !name.startsWith(".")) {
                    collect(child, depth - 1, out);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                out.add(child);
            }
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public String getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int size = (int) (72 * getResources().getDisplayMetrics().density);
                row = new LinearLayout(BGAPhotoPickerActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(size / 8, size / 8, size / 8, size / 8);
                ImageView image = new ImageView(BGAPhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(BGAPhotoPickerActivity.this);
                name.setPadding(size / 6, 0, 0, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            String path = getItem(position);
            Glide.with(BGAPhotoPickerActivity.this).load(new File(path)).into((ImageView) row.getChildAt(0));
            TextView name = (TextView) row.getChildAt(1);
            name.setText((selected.contains(path) ? "\u2713 " : "") + new File(path).getName());
            return row;
        }
    }
}
