/*
 * Supplies store rows for a list view from a list of IAP items: each row shows the item's name and
 * price bitmaps, and tapping the price calls MainActivity.storeButtonClicked with the row index,
 * so the Context passed in must be a MainActivity.
 */
package com.veldarex.praythegayaway;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter{
	Context mContext;
    ArrayList<IAP> mObjects;
    int mAdapterViewType;
    
	/**
	 * Caches a row's two image views so recycled rows skip findViewById; position is rewritten on
	 * every bind.
	 */
	static class ViewHolder {
		public ImageView name;
		public ImageView price;
		public int position;
		public ViewHolder(View v){
				price = (ImageView) v.findViewById(R.id.price);
				name = (ImageView) v.findViewById(R.id.cellbackground);
		}
	}
	
	public StoreAdapter(Context _context, ArrayList<IAP> _objects, int adapterViewType){
        mContext = _context;
        mObjects = _objects;
        mAdapterViewType = adapterViewType;
    }
 
    @Override
    public int getCount(){
        return mObjects != null ? mObjects.size() : 0;
    }
 
    @Override
    public IAP getItem(int i){
        return mObjects != null && i < mObjects.size() ? mObjects.get(i) : null;
    }
 
    @Override
    public long getItemId(int i){
        // Ids are the position offset by 0x01000000, so row 3 gets 0x01000003.
        return 0x01000000 + i;
    }
	
	@Override
    public View getView(final int position, View view, ViewGroup parent) {

    	final IAP iap = getItem(position);
    	final ViewHolder holder;
    	if(view == null){
	    		view = View.inflate(mContext, R.layout.layout_store_cell, null);
	    		holder = new ViewHolder(view);
		    	view.setTag(holder);
		    }
    	else{
	    		holder = (ViewHolder)view.getTag();
	    	}
    	

    	holder.name.setImageBitmap(iap.getName());
    	holder.price.setImageBitmap(iap.getPrice());
    	
    	//Remember the row so the click listener reports the right item
		holder.position = position;

    	// The listener reads holder.position at click time, so a recycled row reports the item it
    	// currently shows.
    	holder.price.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)mContext).storeButtonClicked(holder.position);
			}
		});
		
		return view;
	}
}
