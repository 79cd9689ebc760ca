/*
 * Lets the user pick a writable directory on a storage volume and stores it as the save path. The
 * first screen lists storage roots from StorageUtil plus the volume that holds the app's external
 * files directory. Item clicks and the back key then move through subdirectories using the shared
 * currentPath and level fields. The one fileNames list is refilled for each listing and handed to
 * a new PathAdapter. selectPath joins the chosen name to currentPath, saves it through
 * AccountManager, sets result code 1 and finishes.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.adapter.PathAdapter;
import com.obdera.frame.util.SdCardUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathActivity extends BaseActivity {

    private TextView leftButton, titleTextView, pathTextView;
    private ListView fileListView;
    /**
     * Storage roots are computed once per activity instance; later calls to loadRoots reuse this
     * array.
     */
    private String[] roots;
    List<String> fileNames;
    String currentPath = "";
    /**
     * 0 means the roots list is showing; within this class it is only lowered, in onKeyDown.
     */
    int level = 0;
    private AdapterView.OnItemClickListener itemClickListener = new PathItemClickListener(this);

    private View.OnClickListener clickListener = new PathBackListener(this);

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.path_layout);
    }

    @Override
    protected void initData() {
        fileNames = new ArrayList<String>();
    }

    @Override
    protected void findViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        pathTextView = (TextView) findViewById(R.id.pathTextView);
        fileListView = (ListView) findViewById(R.id.fileListView);
        titleTextView.setText(R.string.import_path_tab);
        leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setVisibility(TextView.VISIBLE);
        findViewById(R.id.rightButton).setVisibility(TextView.GONE);
        pathTextView.setText("/");
        loadRoots();
    }

    private void loadRoots() {
        if (roots == null) {
            roots = StorageUtil.getStoragePaths();
            addParentRoot();
        }
        if (fileNames != null) {
            fileNames.clear();
        }
        for (String root : roots) {
            // Empty or null entries are skipped, so the list can be shorter than roots.
            if (StringUtil.isNotEmpty(root)) {
                String rootPath = root;
                // On API 19 and above, a root that cannot be written is swapped for the
                // app-specific directory under it, e.g. "/storage/sdcard1" becomes
                // "/storage/sdcard1/Android/data/<package>/files/zip"; if that directory still
                // does not exist after mkdirs, the plain root is kept.
                if (Build.VERSION.SDK_INT >= 19 && !SdCardUtil.canWrite(root + "/test")) {
                    // 无法写入存储根目录时，改用应用自己的目录
                    rootPath = root + "/Android/data/" + context.getPackageName()
                            + "/files/zip";
                    FileUtil.mkdirs(rootPath);
                    File dir = new File(rootPath);
                    if (!dir.exists())
                        rootPath = root;
                }
                fileNames.add(rootPath);
            }
        }
        if (null != fileNames) {
            fileListView.setAdapter(new PathAdapter(this, fileNames));
        }
    }


    /**
     * 根目录列表中不含外部存储根目录时，将其加入列表
     */
    private void addParentRoot() {
        try {
            if (roots != null) {
                // getExternalFilesDir returns null when external storage is unavailable; the
                // NullPointerException is caught below and roots stays as it was.
                context.getExternalFilesDir(null).mkdirs();
                // 从应用的外部文件目录向上取四级，得到所在存储的根目录
                String parentPath = context.getExternalFilesDir(null)
                        .getParentFile().getParentFile().getParentFile()
                        .getParent();
                // 获取父目录
                ArrayList<String> arrayList = new ArrayList<String>();
                // Example: a files directory of "/storage/emulated/0/Android/data/pkg/files"
                // climbs through pkg, data and Android to "/storage/emulated/0", which is appended
                // only when no equal entry is already present.
                boolean isContainParent = contains2(roots, parentPath);
                if (!isContainParent) {
                    for (int i = 0; i < roots.length; i++) {
                        arrayList.add(roots[i]);
                    }
                    arrayList.add(parentPath);
                    // The result is a String[] holding the old roots followed by parentPath.
                    roots = (String[]) arrayList.toArray(arrayList
                            .toArray(new String[0]));
                }
            }
        } catch (Exception e) {
            // Any failure here leaves roots as StorageUtil returned it.
            e.printStackTrace();
        }
    }

    /**
     * 判断这个字符串是否在数组中
     *
     * @param array    数组
     * @param keywords 要判断的字符串
     * @return 是否包含
     */
    public static boolean contains2(String[] array, String keywords) {
        // Matching is exact String.equals, so "/storage/x" and "/storage/x/" count as different;
        // array and every element must be non-null, since each element's equals is called.
        boolean hasKey = false;
        for (int j = 0; j < array.length; j++) {
            if (array[j].equals(keywords)) {
                hasKey = true;
                break;
            }
        }
        return hasKey;
    }

    @Override
    protected void setListeners() {
        fileListView.setOnItemClickListener(itemClickListener);
        leftButton.setOnClickListener(clickListener);
    }

    /**
     * 获得当前路径的子目录列表
     *
     * @return List<String>
     */
    private List<String> listSubDirectories() {
        // The same fileNames list used for the roots list is cleared and refilled, so listings
        // replace each other instead of accumulating.
        if (!fileNames.isEmpty()) {
            fileNames.clear();
        }
        File[] files = new File(currentPath).listFiles();
        // listFiles returns null when currentPath is not a readable directory; an empty list is
        // returned then.
        if (files == null) {
            return fileNames;
        }
        for (File f : files) {
            // Only readable, writable directories whose names contain no dot are offered: "Music"
            // is listed, ".android" and "v1.2" are not.
            if (f.isDirectory() && !f.getName().contains(".")
                    && f.canRead() && f.canWrite()) {
                fileNames.add(f.getName());
            }
        }
        return fileNames;
    }

    public void selectPath(String path) {
        try {
            // A leading slash serves as the separator, so with currentPath "/sdcard" both "/Music"
            // and "Music" give "/sdcard/Music"; an empty path takes the else branch and gives
            // "/sdcard/".
            if (StringUtil.isNotEmpty(path) && path.charAt(0) == '/') {
                path = currentPath + path;
            } else {
                path = currentPath + File.separator + path;
            }
            // 保存所选路径
            AccountManager.getInstance()
                    .setSavePath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Result code 1 with an empty intent is set even if saving threw, and the activity
        // finishes in every case.
        setResult(1, new Intent());
        finish();
    }

    /**
     * 显示当前路径
     */
    final void showCurrentPath() {
        pathTextView.setText(currentPath);
        fileListView.setAdapter(new PathAdapter(this, listSubDirectories()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the roots list closes the screen; from level 1 the roots list is rebuilt.
            if (level <= 0) {
                this.finish();
            } else if (level == 1) {
                level--;
                loadRoots();
                fileListView.setAdapter(new PathAdapter(this, fileNames));
            } else {
                if (currentPath.contains("/")) {
                    int index = currentPath.lastIndexOf("/");
                    // "/mnt/sdcard/Music" (length 17, last slash at 11) is trimmed to
                    // "/mnt/sdcard", but a path of 8 characters or fewer, such as "/storage", is
                    // left as is and level does not change.
                    if (index <= 0 || currentPath.length() <= 8) {
                        // 防止根目录，或者 /mnt/ 目录
                    } else {
                        try {
                            level--;
                            currentPath = currentPath.substring(0, index);
                            showCurrentPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is consumed in every branch, including when nothing was trimmed.
        return true;
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected void release() {
    }

}
