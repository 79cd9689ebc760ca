/*
 * Creator callbacks for PageExtra parcels, of the kind passed to ParcelableCompat.newCreator.
 */
package com.obdera.chinalawedu.phone.app.entity;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * PageExtra的Parcelable构造回调
 */
public class PageExtraCreatorCallbacks implements ParcelableCompatCreatorCallbacks<PageExtra> {

	@Override
	public PageExtra createFromParcel(Parcel in, ClassLoader loader) {
		return new PageExtra(in);
	}

	@Override
	public PageExtra[] newArray(int size) {
		// Returns an array of nulls of the requested size, as the Parcelable contract expects.
		return new PageExtra[size];
	}
}
