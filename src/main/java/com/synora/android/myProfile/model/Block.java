package com.synora.android.myProfile.model;

import com.synora.android.shared.utils.RuntimeTypeAdapterFactory;

import java.io.Serializable;

public class Block implements Serializable {
    /**
     * Builds a Gson factory that picks the Block subclass from the JSON "type" field. Any new
     * subclass must be registered here as well.
     */
    public static RuntimeTypeAdapterFactory getRuntimeTypeAdapterFactory() {

        RuntimeTypeAdapterFactory<Block> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                .of(Block.class, "type");

        runtimeTypeAdapterFactory.registerSubtype(AccountBlock.class, "ACCOUNT");
        runtimeTypeAdapterFactory.registerSubtype(GenericBlock.class, "GENERIC");
        runtimeTypeAdapterFactory.registerSubtype(ActionBlock.class, "ACTION");

        return runtimeTypeAdapterFactory;
    }
}
