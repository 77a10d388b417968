package com.brinodex.buspkg;

/**
 * 用于限制返回数据。包括两个通道的总线信息，可能为Can或Lin .
 * <p>
 * Used to constrain the return data. Includes bus information for two channels, possibly Can or Lin.
 * </p>
 */
public class BusPackages {
    /**
     * Null when that bus reported zero size or zero frames, or its decoding threw.
     */
    private BusPackage pkg1;
    private BusPackage pkg2;

    public BusPackage getPkg1() {
        return pkg1;
    }

    public BusPackage getPkg2() {
        return pkg2;
    }

    public void setPkg1(BusPackage pkg1) {
        this.pkg1 = pkg1;
    }

    public void setPkg2(BusPackage pkg2) {
        this.pkg2 = pkg2;
    }

    //Whether the data is empty.
    public boolean isEmptyPackage() {
        // decode still returns such a package when both buses fail.
        return pkg1 == null && pkg2 == null;
    }
}
