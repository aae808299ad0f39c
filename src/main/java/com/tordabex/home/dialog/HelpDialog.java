/*
 * A single-button dialog. Its button only closes it, because MessageDialog dismisses before
 * calling the empty onButton.
 */
package com.tordabex.home.dialog;

import android.app.Activity;

/**
 * Tells how the link download works.
 */
public class HelpDialog extends MessageDialog {

    public HelpDialog(Activity activity) {
        super(activity, "1. 在TikTok中点击分享，选择复制链接\n2. 回到这里点击粘贴，勾选同意后点击下载\n3. 解析完成后点击保存到相册", "我知道了");
    }

    @Override
    protected void onButton(int index) {
    }
}
