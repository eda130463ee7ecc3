/*
 * Adapts a list of CountryCode entries to list rows that show each entry's name and code, with one
 * row highlighted. getView reuses recycled rows through a ViewHolder stored as the view tag, then
 * colours the row at selectitemindex light grey and every other row white. The list is stored by
 * reference and must not be null, since getCount reads its size.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {

    private LayoutInflater inflater; 	
 
    List<CountryCode> countrycodes = null;
    
    /**
     * Caches the two TextViews of a row so recycled rows skip findViewById.
     */
    private class ViewHolder { 
    	     TextView countrytextview;
    	     TextView codetextview;
    	  }
    public CountryCodeAdapter(Context context, List<CountryCode> countrycodes)
    {
		 this.inflater = LayoutInflater.from(context);		 
		 this.countrycodes=countrycodes;
	}


	@Override
	public int getCount() {
		return countrycodes.size(); 
	}

	@Override
	public Object getItem(int position) {
		return position; 
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  final int pos = position;
	      ViewHolder holder = null; 
	      if (convertView == null) {  
	          convertView = inflater.inflate(R.layout.listviewitem_country_code, null); 
	          holder = new ViewHolder(); 
	          holder.countrytextview = (TextView)convertView.findViewById(R.id.countrytextview); 
	          holder.codetextview = (TextView)convertView.findViewById(R.id.codetextview); 
	          convertView.setTag(holder); 
	      }  
	      else
	      {		         
		         holder = (ViewHolder)convertView.getTag(); 
	         }  
		    // The background is set in both branches because a recycled row may still carry the
		    // highlight from a previous position.
		    if(pos == selectitemindex){  
	            convertView.setBackgroundResource(R.color.lightGrayColor);  
	            } else{  
	            convertView.setBackgroundResource(R.color.white);  
	            	}
			 holder.countrytextview.setText(countrycodes.get(position).name);
			 holder.codetextview.setText(countrycodes.get(position).code);

	      return convertView; 
	}
	
	
	
// 选中参数  
	private int selectitemindex = -1 ;
	
	  /**
	   * Only stores the index, so rows change on the next getView and the caller must refresh the
	   * list, for example with notifyDataSetChanged. The default of -1 highlights no row.
	   */
	  public void setSelectItem(int selectitemindex) {  
	         this.selectitemindex = selectitemindex;  
	    }
}
