/*
 * Keeps an ordered list of chosen image files and a map from each file to one downsampled bitmap,
 * and shows them in a grid followed by a single picker cell until nine images are chosen.
 * selectImageFile decodes a file and appends it, and the remove button in each cell calls
 * removeImageFile; both refresh the grid through notifyDataSetChanged. The picker cell forwards
 * clicks to the listener given at construction. getSelectPackageFile packs either the stored
 * bitmaps, re-encoded as JPEG, or the original file bytes into one zip in the cache directory.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsavo.common.Constants;
import com.talsavo.listeners.CustomImageSelectListener;
import com.talsavo.utils.CommonUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalnorio.talsavo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>
 * 图片选择列表适配器
 * </p>
 */
public class CustomImageSelectGridAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    /** 最大选择图片数量 */
    private static final int MAX_SELECT_IMAGE_COUNT = 9;

    /**
     * Used to inflate cell layouts and to show the load-failure toast.
     */
    private Context context;
    /** 已选择的图片列表 */
    private List<File> imageFileList = new ArrayList<File>();
    /** 已选择的图片Map */
    private Map<File, Bitmap> imageFileBitmap = new HashMap<File, Bitmap>();
    /** 自定义图片选择Listener */
    private CustomImageSelectListener listener;
    /** LastView */
    private View lastView;

    /**
     * The listener may be null, in which case the picker cell gets no click handler.
     */
    public CustomImageSelectGridAdapter(Context context, CustomImageSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra cell holds the picker: 0 images give 1 cell, 5 give 6, and 9 give 10, which is
        // cut back to 9 so the picker disappears.
        int count = imageFileList.size() + 1;
        if (count > MAX_SELECT_IMAGE_COUNT) {
            count--;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int count = getCount();
        // The last position returns null rather than a file while fewer than 9 images are
        // selected. With 8 images, position 8 is the picker cell.
        if (position == count - 1 && imageFileList.size() < MAX_SELECT_IMAGE_COUNT) {
            return null;
        }
        // Every other position maps straight to the file at the same index.
        return imageFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 选择图片 */
    public void selectImageFile(File imageFile) {
        try {
            // A file is decoded only once. Selecting the same file again adds a second list entry
            // that shares the existing bitmap.
            if (!imageFileBitmap.containsKey(imageFile)) {
                FileInputStream fis = new FileInputStream(imageFile);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of the width and height: a 4000x3000 photo
                // becomes 1000x750, about a sixteenth of the pixels.
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                imageFileBitmap.put(imageFile, bitmap);
            }
            // Any exception thrown before this point leaves both the list and the map unchanged
            // and only shows the toast.
            imageFileList.add(imageFile);
            notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(context, R.string.select_image_load_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /** 移除图片 */
    private void removeImageFile(int position) {
        // Positions at or past the list size, such as the picker cell, are ignored.
        if (position < imageFileList.size()) {
            File imageFile = imageFileList.get(position);
            imageFileList.remove(position);
            // The bitmap is dropped and recycled only when no remaining entry refers to the same
            // file, because duplicate entries share one bitmap.
            if (!imageFileList.contains(imageFile)) {
                Bitmap bitmap = imageFileBitmap.remove(imageFile);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            notifyDataSetChanged();
        }
    }

    /** 清除所有图片 */
    public void clearImage() {
        imageFileList.clear();
        imageFileBitmap.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With nine or more images, every cell is an image cell and no picker is shown.
        if (imageFileList.size() >= MAX_SELECT_IMAGE_COUNT) {
            // 显示9张图片
            final ViewHolder holder;
            // The picker view is never given a tag, so the null-tag check stops a recycled picker
            // from being reused as an image cell.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_image_select_grid_view, null);
                holder = new ViewHolder();
                holder.imageDisplayView = (ImageView) convertView.findViewById(R.id.image_display_view);
                holder.imageRemoveView = (ImageView) convertView.findViewById(R.id.image_remove_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The click handler is reattached on every bind because a recycled holder still
            // carries the handler for the position it last showed.
            holder.imageRemoveView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeImageFile(position);
                }
            });
            holder.imageDisplayView.setImageBitmap(imageFileBitmap.get(imageFileList.get(position)));
        } else {
            // 图片少于9张，末项为选择图片View
            if (position == getCount() - 1) {
                // 选择图片View
                if (lastView == null) {
                    // The picker view is inflated once and returned for every request of the last
                    // cell, whatever convertView is passed in.
                    lastView = LayoutInflater.from(context).inflate(R.layout.item_custom_image_select_last_view, null);
                    ImageView imagePickView = (ImageView) lastView.findViewById(R.id.image_select_view);
                    if (listener != null) {
                        imagePickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listener.clickToSelectImage();
                            }
                        });
                    }
                }
                return lastView;
            }
            // 图片展示View
            final ViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_image_select_grid_view, null);
                holder = new ViewHolder();
                holder.imageDisplayView = (ImageView) convertView.findViewById(R.id.image_display_view);
                holder.imageRemoveView = (ImageView) convertView.findViewById(R.id.image_remove_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageRemoveView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeImageFile(position);
                }
            });
            // Image cells show the cached downsampled bitmap, not the original file.
            holder.imageDisplayView.setImageBitmap(imageFileBitmap.get(imageFileList.get(position)));
        }
        return convertView;
    }

    /** 获取已选择的图片文件 */
    public List<File> getSelectImageFileList() {
        // Returns the adapter's own list object, so changes made by the caller also change what
        // the grid shows.
        return imageFileList;
    }

    /** 获取已选择的图片Bitmap */
    public List<Bitmap> getSelectBitmapList() {
        // Bitmaps follow the list order; a file selected twice yields the same bitmap twice.
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (File imageFile : imageFileList) {
            bitmapList.add(imageFileBitmap.get(imageFile));
        }
        return bitmapList;
    }

    /**
     * 将已选的图片压缩为一个Zip文件<br>
     * 其中compressIfRequired为true，那么该Zip文件为所有图片压缩后的图片包<br>
     * 其中compressIfRequired为false，那么该Zip文件为所有图片原图的图片包<br>
     */
    public File getSelectPackageFile(String name, boolean compressIfRequired) {
        // Writes name.zip into the docs cache directory and returns null when nothing is selected.
        // A write error is logged, and null is returned.
        File zipFile = null;
        // The cache directory comes from StorageUtils, and the zip path is fixed before the code
        // checks whether anything is selected.
        File docsCacheDir = StorageUtils.getOwnCacheDirectory(context, Constants.SystemSourcePathConstants.STORAGE_DOCS_CACHE_PATH);
        zipFile = new File(docsCacheDir, name + ".zip");
        if (compressIfRequired) {
            List<Bitmap> bmList = getSelectBitmapList();
            if (!bmList.isEmpty()) {
                // 压缩所有选择的图片到该图片包
                ZipOutputStream zos = null;
                try {
                    zos = new ZipOutputStream(new FileOutputStream(zipFile));
                    for (int i = 0; i < bmList.size(); i++) {
                        Bitmap bitmap = bmList.get(i);
                        // Entries are numbered from one in selection order, so three images give
                        // 1.jpg, 2.jpg and 3.jpg.
                        ZipEntry ze = new ZipEntry((i + 1) + ".jpg");
                        zos.putNextEntry(ze);
                        // Quality 100 keeps the JPEG encoding close to the bitmap, so the size
                        // reduction comes from the sample size of 4 used at selection.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, zos);
                        zos.closeEntry();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                    zipFile = null;
                } finally {
                    if (zos != null) {
                        try {
                            // Closing the stream writes the end of the archive, so a failure here
                            // also discards the result.
                            zos.close();
                        } catch (IOException e) {
                            LogUtils.e(TAG, e);
                            zipFile = null;
                        }
                    }
                }
            } else {
                zipFile = null;
            }
        } else {
            if (!imageFileList.isEmpty()) {
                // 压缩所有选择的图片到该图片包
                ZipOutputStream zos = null;
                try {
                    zos = new ZipOutputStream(new FileOutputStream(zipFile));
                    for (int i = 0; i < imageFileList.size(); i++) {
                        File imageFile = imageFileList.get(i);
                        // Each entry keeps its number and takes its extension from
                        // CommonUtils.getFileSuffix for the source file.
                        ZipEntry ze = new ZipEntry((i + 1) + "." + CommonUtils.getFileSuffix(imageFile));
                        zos.putNextEntry(ze);
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(imageFile);
                            // Original bytes are copied unchanged in 4 KB chunks.
                            byte[] data = new byte[4 * 1024];
                            int count;
                            while ((count = fis.read(data)) != -1) {
                                zos.write(data, 0, count);
                            }
                        } finally {
                            // The input stream is closed even when a write fails; that exception
                            // then reaches the outer catch, which discards the zip.
                            if (fis != null) {
                                fis.close();
                            }
                        }
                        zos.closeEntry();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                    zipFile = null;
                } finally {
                    if (zos != null) {
                        try {
                            zos.close();
                        } catch (IOException e) {
                            LogUtils.e(TAG, e);
                            zipFile = null;
                        }
                    }
                }
            } else {
                zipFile = null;
            }
        }
        return zipFile;
    }

    /** ViewHolder */
    final class ViewHolder {

        /** ImageDisplayView */
        ImageView imageDisplayView;
        /** ImageRemoveView */
        ImageView imageRemoveView;
    }

}
