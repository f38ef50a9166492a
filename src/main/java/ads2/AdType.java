/*
 * Four house-ad kinds: icon, full-screen, banner and native.
 */
package ads2;

/**
 * Kind of house ad; decides the image file an ad uses.
 */
public enum AdType {
    iconAd,
    fullAd,
    bannerAd,
    nativeAd
}
