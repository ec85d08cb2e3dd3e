/*
 * Carries out the fade on the thread that created the view when message 100 arrives. If a fade is
 * pending, it clears the flag and picks the icon for the docked side, using the r variant when
 * kefuHasNew or libaoHasNew is "1". It then sets the window alpha to 0.7, re-applies the side
 * margins and hides the menu.
 */
package com.pellaro.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pellaro.config.SdkConfig;

class FloatHandler extends Handler
{
  final QYTXFloatView view;

  FloatHandler(QYTXFloatView view)
  {
    this.view = view;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case QYTXFloatView.messageWhat:
      // Later repeats of the timer find the flag cleared and do nothing.
      if (this.view.fadePending)
      {
        this.view.fadePending = false;
        if (this.view.onRight)
        {
          if (!SdkConfig.kefuHasNew.equals("1") && !SdkConfig.libaoHasNew.equals("1"))
          {
            this.view.iconView.setImageResource(SdkConfig.getResId(this.view.context, "qy_floatright", "drawable"));
          }
          else
          {
            this.view.iconView.setImageResource(SdkConfig.getResId(this.view.context, "qy_floatrightr", "drawable"));
          }
        }
        else if (!SdkConfig.kefuHasNew.equals("1") && !SdkConfig.libaoHasNew.equals("1"))
        {
          this.view.iconView.setImageResource(SdkConfig.getResId(this.view.context, "qy_floatleft", "drawable"));
        }
        else
        {
          this.view.iconView.setImageResource(SdkConfig.getResId(this.view.context, "qy_floatleftr", "drawable"));
        }
        // 贴边后变为半透明
        this.view.layoutParams.alpha = 0.7F;
        this.view.windowManager.updateViewLayout(this.view, this.view.layoutParams);
        this.view.updateSide(this.view.onRight);
        this.view.menuLayout.setVisibility(View.GONE);
      }
      break;
    default:
      break;
    }
    super.handleMessage(message);
  }
}
