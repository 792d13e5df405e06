package com.fendabex.model;

/**
 * One onboarding banner: the address of its image.
 */
public class BannerList {

    private final String image;

    public BannerList(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
