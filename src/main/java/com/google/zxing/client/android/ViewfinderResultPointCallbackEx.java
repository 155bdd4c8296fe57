/*
 * Passes every possible result point that a ZXing decoder reports to the ScanOverlayView given at
 * construction, through its addPossibleResultPoint method; nothing is filtered or stored here.
 */
package com.google.zxing.client.android;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.isaosao.client.android.ScanOverlayView;

final class ViewfinderResultPointCallbackEx implements ResultPointCallback 
{
   private final ScanOverlayView viewfinderView;

   ViewfinderResultPointCallbackEx(ScanOverlayView viewfinderView) 
   {
     this.viewfinderView = viewfinderView;
   }

   @Override
   public void foundPossibleResultPoint(ResultPoint point) 
   {
     viewfinderView.addPossibleResultPoint(point);
   }

}
