package com.talsavo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thin wrappers over the context's AssetManager. Asset names are relative paths inside the assets
 * folder.
 */
public class AssetUtil {

	/**
	 * 得到资源管理对象
	 * 
	 * @param context
	 * @return
	 */
	public static AssetManager getAssetManager(Context context) {
		return context.getAssets();
	}

	/**
	 * 根据名字获取Assets资源
	 * 
	 * @param context
	 * @param name
	 * @return
	 * @throws IOException 
	 */
	public static InputStream getAssetStreamByName(Context context, String name) throws IOException {
	    // Throws IOException when no asset has this name. The caller owns and must close the
	    // stream.
	    return getAssetManager(context).open(name);
	}
	
	/**
	 * 根据名字获取Assets资源
	 * 
	 * @param context
	 * @param name
	 * @return
	 * @throws IOException 
	 */
	public static Bitmap getAssetDrawableByName(Context context, String name) throws IOException {
		return getAssetDrawableByName(context, name, null);
	}
	
	/**
	 * 根据名字获取Assets资源
	 * @param context
	 * @param name
	 * @param option - 显示选项
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getAssetDrawableByName(Context context, String name, BitmapFactory.Options option) throws IOException {
		// decodeStream returns null for data it cannot decode. With inJustDecodeBounds set in
		// option it returns null while still filling the size fields.
		InputStream stream = getAssetStreamByName(context, name);
		Bitmap bitmap;
		if (option != null) {
			bitmap = BitmapFactory.decodeStream(stream, null, option);
		} else {
			bitmap = BitmapFactory.decodeStream(stream);
		}
		
		stream.close();
		
		return bitmap;
	}
	
	
	/**
	 * 根据文件夹来获取文件名列表
	 * 
	 * @param context
	 * @param folderName
	 * @return
	 */
	public static String[] getAssetNameByFolderName(Context context, String folderName) throws IOException {
		// Returns bare names relative to folderName, not full paths.
		return getAssetManager(context).list(folderName);
	}
}
