/*
 * Binds a list of Music items to list rows built from the layout resource it is given, reusing row
 * views through a tag-held ViewHolder. The row at selectedItemPosition is drawn in orange with a
 * play icon; every other row gets black and gray text and no icon. The list is kept by reference,
 * so remove edits the caller's list directly.
 */
package com.norsanor.smartled.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.smartbulb.R;
import com.norsanor.smartled.vo.Music;

import java.util.List;

public class MusicAdapter extends BaseAdapter{
	private List<Music> musicList;
	private int resource;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Defaults to 0, so the first row shows as selected until it is set. The setter does not
	 * notify the adapter, so rows change only on the next redraw.
	 */
	private int selectedItemPosition;
	
	public MusicAdapter(Context context,List<Music> musicList,int resource){
       this.context = context;
       this.musicList = musicList;
       this.resource = resource;
       this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	public void setSelectedItemPosition(int selectedItemPosition) {
		this.selectedItemPosition = selectedItemPosition;
	}
	@Override
	public int getCount() {
		Log.i("mp3Player********","the length of musicList is "+musicList.size());
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById calls run
		// only for freshly inflated rows.
		if(null==convertView){
			holder = new ViewHolder();
			convertView = this.inflater.inflate(resource, null);
			holder.title = (TextView) convertView.findViewById(R.id.vp_music_tv_songTitle);
			holder.singer = (TextView) convertView.findViewById(R.id.vp_music_tv_singer);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.vp_music_iv_itemIcon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(musicList.get(position).getTitle());
		holder.singer.setText(musicList.get(position).getSinger());
		// Both branches set the colors and the icon, so a recycled row never keeps the highlight
		// from its earlier position.
		if(position==this.selectedItemPosition){
           holder.title.setTextColor(context.getResources().getColor(R.color.orange));
           holder.singer.setTextColor(context.getResources().getColor(R.color.orange));
           holder.playIcon.setBackgroundResource(R.drawable.list_item_play_normal);
		}else{
           holder.title.setTextColor(context.getResources().getColor(R.color.black));
           holder.singer.setTextColor(context.getResources().getColor(R.color.gray));
           // Resource id 0 clears the background, which removes the play icon.
           holder.playIcon.setBackgroundResource(0);
		}
		return convertView;
	}
	private final class ViewHolder{
		private TextView title;
		private TextView singer;
		private ImageView playIcon;
	}
	/**
	 * Turns milliseconds into mm:ss with integer division. For example, 125500 becomes 125 s, then
	 * 2 min and 5 s, giving "02:05". Leftover milliseconds are dropped, and 100 minutes or more
	 * print as three digits.
	 */
	public String toTime(int time) {
		int totalSeconds = time/1000;
		int minute = totalSeconds/60;
		int second = totalSeconds%60;
		return String.format("%02d:%02d", minute,second);
	}
	/**
	 * The position must lie within the list. Later items shift down one; the caller sets the
	 * highlight again.
	 */
	public void remove(int position) {
		this.musicList.remove(position);
		this.notifyDataSetInvalidated();
	}
   
}
