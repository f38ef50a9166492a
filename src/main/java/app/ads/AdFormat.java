/*
 * Ad format kinds: banner, interstitial, video and full-screen video.
 */
package app.ads;

public enum AdFormat {
    Banner,              // 横幅广告
    FullScreen,          // 插页式广告
    Video,
    FullScreenVideo
}
