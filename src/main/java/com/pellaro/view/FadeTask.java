/*
 * A timer task that, on the timer thread, posts message 100 to the view's handler so the fade runs
 * on the view's thread.
 */
package com.pellaro.view;

import android.os.Message;

import java.util.TimerTask;

class FadeTask extends TimerTask
{
  final QYTXFloatView view;

  FadeTask(QYTXFloatView view)
  {
    this.view = view;
  }

  @Override
  public void run()
  {
    Message message = this.view.handler.obtainMessage();
    message.what = QYTXFloatView.messageWhat;
    this.view.handler.sendMessage(message);
  }
}
