/*
 * Deletes the "Recycle" folder on external storage with everything inside it. delDir recurses
 * depth-first, so each directory is emptied before it is deleted.
 */
package com.velreza.utils;

import android.os.Environment;

import java.io.File;

/**
 * 清除照相保存图片
 */
public class PhotoInDirDelUtil {

    public static void delPhotoFile(){
        String imagePath = Environment.getExternalStorageDirectory().getPath() + "/Recycle";
        File photoPath = new File(imagePath);
        if (photoPath.exists()) {
            delDir(photoPath);//清除该目录下所有图片
        }
    }

    public static void delDir(File dir){
        if (dir.isFile() || dir.listFiles().length == 0) {
            dir.delete();
            return;
        }
        for (File file : dir.listFiles())
            delDir(file);
        dir.delete();
    }
}
