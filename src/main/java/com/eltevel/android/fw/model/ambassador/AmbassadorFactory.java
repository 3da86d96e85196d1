/*
 * Process-wide holder for the factory that makes ambassadors by policy. AbsPageActivity calls
 * createAmbassador twice per page, so setFactory must run before the first page is created.
 */
package com.eltevel.android.fw.model.ambassador;

public class AmbassadorFactory {

    /** What an ambassador carries: data, or images. */
    public enum Policy {
        DATA, IMAGE
    }

    public interface IAmbassadorFactory {
        IAmbassador createAmbassador(Policy policy);
    }

    private static final AmbassadorFactory sInstance = new AmbassadorFactory();
    private IAmbassadorFactory mFactory;

    public static AmbassadorFactory getInstance() {
        return sInstance;
    }

    public void setFactory(IAmbassadorFactory factory) {
        mFactory = factory;
    }

    public IAmbassador createAmbassador(Policy policy) {
        return mFactory.createAmbassador(policy);
    }
}
