/*
 * Loads bitmaps by path through AssetFileReader on an AsyncTask and caches them in a memory
 * LruCache keyed by the path string. loadImage sets a cached bitmap at once. Otherwise it tags the
 * view with the url and starts a task, and the task's result is applied only if the view still
 * exists and still carries that tag, so a view reused for another url does not get a stale image.
 */
package com.cyvalio.sdk.core.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.cyvalio.sdk.core.util.AssetFileReader;

import java.lang.ref.WeakReference;

public class ImageLoader {
    public static ImageLoader instance = null;
    public LruCache<String, Bitmap> cache;
    
    // 单例模式获取实例
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
    
    // 构造方法，初始化缓存
    public ImageLoader() {
        // 创建一个LruCache，最大容量为可用内存的八分之一，按Bitmap的KB数计算
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // 计算每个Bitmap的KB数
                return value.getByteCount() / 1024;
            }
        };
    }
    
    // 加载图片的方法
    public void loadImage(ImageView imageView, String url) {
        try {
            // 先尝试从缓存中获取图片
            Bitmap bitmap = cache.get(url);
            if (null == bitmap) {
                // 如果缓存中没有，则启动异步任务去加载
                new LoadBitmapTask(imageView, url).execute(url);
            } else {
                // 如果缓存中有，则直接设置图片
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // 异步加载图片的内部类
    public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A weak reference, so a pending task does not keep a discarded view in memory.
         */
        public final WeakReference<ImageView> imageViewRef;
        public final String url;
        
        public LoadBitmapTask(ImageView imageView, String url) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.url = url;
            // 设置ImageView的标签为URL，用于后续验证
            imageView.setTag(url);
        }
        
        @Override
        public Bitmap doInBackground(String... url) {
            try {
                // 检查URL是否合法
                if (null != url && url.length != 0) {
                    // 加载图片
                    Bitmap bitmap = AssetFileReader.loadBitmap(url[0]);
                    if (null != bitmap) {
                        // 缓存图片
                        cache.put(url[0], bitmap);
                    }
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        public void onPostExecute(Bitmap bitmap) {
            // 获取ImageView的弱引用
            ImageView imageView = this.imageViewRef.get();
            if (null != imageView) {
                // 获取ImageView的标签
                Object tag = imageView.getTag();
                // 检查标签是否与当前URL匹配
                if (tag != null && tag.equals(this.url)) {
                    // 如果匹配且Bitmap不为空，则设置图片
                    if (null != bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

}
