/*
 * Stand-in for the maker's billing library's product (billing is not rebuilt here).
 */
package com.framework.pay.internal;

public class Product {
    public final String name;
    public final String shopItemId;
    public final String productId;
    public final String consumable;
    public final double price;

    public Product(String name, String shopItemId, String productId, String consumable, double price) {
        this.name = name;
        this.shopItemId = shopItemId;
        this.productId = productId;
        this.consumable = consumable;
        this.price = price;
    }
}
