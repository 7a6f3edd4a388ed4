/*
 * Static forwarding wrappers for RenderNode, View and SSLSocket calls, each passing its argument
 * straight through except where a fixed value is hardcoded. No state is shared, so the methods can
 * be called in any order.
 */
package okhttp3.internal.platform;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.view.View;

import javax.net.ssl.SSLSocket;

/***
 * Helper class for RenderNode, View and SSLSocket platform calls.
 */
public abstract class RenderNodeViewSocketCalls {

  /**
   * Always enables session tickets on the socket; this wrapper offers no way to pass false.
   */
  public static void setUseSessionTickets(SSLSocket sock) {
    SSLSockets.setUseSessionTickets(sock, true);
  }


  /**
   * Opts the view out of automatic force-dark recoloring by always passing false.
   */
  public static void disallowForceDark(View view) { view.setForceDarkAllowed(false); }


  /**
   * Always sets the flag to true and returns RenderNode's result, which is true only if the value
   * changed; the other setters here drop that result.
   */
  public static boolean setHasOverlappingRendering(RenderNode renderNode) {
    return renderNode.setHasOverlappingRendering(true);
  }

  public static void setRotationX(RenderNode renderNode, float val) {
    renderNode.setRotationX(val);
  }

  public static void setAlpha(RenderNode renderNode, float val) {
    renderNode.setAlpha(val);
  }

  public static void setScaleX(RenderNode renderNode, float val) {
    renderNode.setScaleX(val);
  }

  public static void setPivotX(RenderNode renderNode, float val) {
    renderNode.setPivotX(val);
  }

  public static void setTranslationX(RenderNode renderNode, float val) {
    renderNode.setTranslationX(val);
  }

  public static void setScaleY(RenderNode renderNode, float val) {
    renderNode.setScaleY(val);
  }

  public static void setCameraDistance(RenderNode renderNode, float val) {
    renderNode.setCameraDistance(val);
  }

  public static void setSpotShadowColor(RenderNode renderNode, int val) {
    renderNode.setSpotShadowColor(val);
  }

  public static void setAmbientShadowColor(RenderNode renderNode, int val) {
    renderNode.setAmbientShadowColor(val);
  }

  public static void offsetLeftAndRight(RenderNode renderNode, int val) {
    renderNode.offsetLeftAndRight(val);
  }

  public static void setClipToBounds(RenderNode renderNode, boolean val) {
    renderNode.setClipToBounds(val);
  }
}
