/*
 * A type column value n means values()[n - 1]: 1 is Coin and 2 is Gift.
 */
package shop;

/**
 * Kinds of store entry; the type column of config/shopCoin.txt and config/shopPack.txt counts
 * them from 1. Coin entries sell from the coin products, the others from the gift products.
 */
public enum ShopKind {
    Coin,
    Gift
}
