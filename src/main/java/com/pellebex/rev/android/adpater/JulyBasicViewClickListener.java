/*
 * Fires the given click-pixel URL through the HttpConnectionHandler field of the given
 * JulyBasicView and does nothing else on click.
 */
package com.pellebex.rev.android.adpater;

import android.view.View;

final class JulyBasicViewClickListener implements View.OnClickListener  {
  
  final JulyBasicView julyBasicView;
  final String clickPixel;
  
  JulyBasicViewClickListener(JulyBasicView julyBasicView, String clickPixel) {
    this.julyBasicView = julyBasicView;
    this.clickPixel = clickPixel;
  }

  @Override
  public void onClick(View v) {
    julyBasicView.handler.callInNewThread(clickPixel);
  }
}
