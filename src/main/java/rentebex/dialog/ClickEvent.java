/*
 * Clickable text span that draws its link text in red and, on tap, opens a ZSDK page chosen by
 * jumpType: 1 calls showPublic and 2 calls showPrivate.
 */
package rentebex.dialog;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import rentebex.ZSDK;

class ClickEvent extends ClickableSpan {

    private int jumpType;

    public ClickEvent(int jumpType) {
        super();
        this.jumpType = jumpType;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.RED);//设置链接文本颜色
    }

    @Override
    public void onClick(View widget) {
        // Any jumpType other than 1 or 2 makes the tap do nothing.
        switch (jumpType) {
            case 1:
                ZSDK.getInstance().showPublic(null);
                break;
            case 2:
                ZSDK.getInstance().showPrivate(null);
                break;
        }
    }
}
