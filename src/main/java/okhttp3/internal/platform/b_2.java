package okhttp3.internal.platform;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.view.View;

import javax.net.ssl.SSLSocket;

/***
 * Helper class for RenderNode, View and SSLSocket platform calls.
 */
public abstract class b_2 {

  /**
   * Throws IllegalArgumentException unless SSLSockets.isSupportedSocket accepts the socket.
   */
  public static void m(SSLSocket sock) {
    SSLSockets.setUseSessionTickets(sock, true);
  }


  /**
   * Opts this view out of automatic dark theming, so its colours are drawn as given.
   */
  public static void k(View view) { view.setForceDarkAllowed(false); }


  /**
   * The return value reports whether the stored value changed, not the flag itself.
   */
  public static boolean n(RenderNode renderNode) {
    return renderNode.setHasOverlappingRendering(true);
  }

  public static void B(RenderNode renderNode, float val) {
    renderNode.setRotationX(val);
  }

  public static void A(RenderNode renderNode, float val) {
    renderNode.setAlpha(val);
  }

  public static void C(RenderNode renderNode, float val) {
    renderNode.setScaleX(val);
  }

  public static void D(RenderNode renderNode, float val) {
    renderNode.setPivotX(val);
  }

  public static void s(RenderNode renderNode, float val) {
    renderNode.setTranslationX(val);
  }

  public static void w(RenderNode renderNode, float val) {
    renderNode.setScaleY(val);
  }

  public static void g(RenderNode renderNode, float val) {
    renderNode.setCameraDistance(val);
  }

  public static void t(RenderNode renderNode, int val) {
    renderNode.setSpotShadowColor(val);
  }

  public static void x(RenderNode renderNode, int val) {
    renderNode.setAmbientShadowColor(val);
  }

  /**
   * Shifts both left and right edges by val pixels, keeping the width.
   */
  public static void h(RenderNode renderNode, int val) {
    renderNode.offsetLeftAndRight(val);
  }

  public static void j(RenderNode renderNode, boolean val) {
    renderNode.setClipToBounds(val);
  }
}
