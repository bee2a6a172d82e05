package com.synora.android.shared.store;

public class StoreUtil {
	
	public static Store store;
	
	/**
	 * Creates a single GooglePlayStore on the first call and reuses it afterwards.
	 */
	public static Store getStore(){
		if(null == store){
			store = new GooglePlayStore();
		}
		return store;
	}
}
