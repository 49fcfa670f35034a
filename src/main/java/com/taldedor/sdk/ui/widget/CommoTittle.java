/*
 * Title bar layout that, when init data holds a login picture URL, downloads that image on a new
 * thread and hands it to a handler that shows it. The handler holds the view weakly, so a
 * collected view drops the result.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.utils.ImageLoader;
import com.taldedor.sdk.utils.ResIdManager;

import java.lang.ref.WeakReference;

public class CommoTittle extends LinearLayout{

    private ImageView mTitleImage;
    private MyHandler mMyHandler;

    public CommoTittle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResIdManager.getLayoutId(getContext(), "pywx_commo_tittle"), this);
        mTitleImage = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_title"));
        // The handler must exist before the download starts, because the worker thread sends
        // through it; it binds to the constructing thread's Looper.
        mMyHandler = new MyHandler(this);
        String url = InitManager.getInstance().getLogin_pic();
        // A null or empty URL skips loading and keeps the layout's default image.
        if (!TextUtils.isEmpty(url)) {
            doInBackground(url);
        }
    }

    //在子线程中加载图片，再交给Handler显示
    private void doInBackground(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = ImageLoader.getURLimage(getContext(), url);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bmp;
                // The bitmap travels in the message so that only the handler's thread touches the
                // view.
                mMyHandler.sendMessage(msg);
            }
        }).start();
    }

    //自定义的Handler，弱引用持有控件
    private static class MyHandler extends Handler{
        private WeakReference<CommoTittle> mWeakReference;

        public MyHandler(CommoTittle view) {
            mWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommoTittle view = mWeakReference.get();
            // A cleared reference means the view is gone, so the bitmap is ignored.
            if (msg.what == 0 && view != null) {
                Bitmap bmp = (Bitmap) msg.obj;
                view.mTitleImage.setImageBitmap(bmp);
            }
        }
    }
}
