/*
 * Feeds a RecyclerView with one user's posts below a profile header. Row 0 is a header filled from
 * the values given to setHeader, and each later row shows datas at position minus one. A tap on
 * the header avatar opens the details page only when the list is not the viewer's own and the
 * profile is public; otherwise a toast is shown. Content rows show text, a date and an optional
 * picture grid whose taps open a gallery, and on the viewer's own list a delete button reports the
 * post index to the registered DelLinstener. Binding reads the header fields directly, so
 * setHeader should be called before the header row is bound.
 */
package com.calratra.dangjianyun.ui.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.model.DiscoveryBean;
import com.calratra.dangjianyun.ui.find.GalleryPictureActivity;
import com.calratra.dangjianyun.ui.find.UserDetailsActivity;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.HeaderViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.UserDiscoveryViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.UserImageViewHolder;
import com.calratra.dangjianyun.ui.find.utils.UrlUtils;
import com.calratra.dangjianyun.ui.widgets.MultiImageView;

import java.io.Serializable;
import java.util.List;

public class UserDiscoveryAdapter extends BaseRecycleViewAdapter {

	public static final int TYPE_HEAD = 0;
	public static final int TYPE_CONTENT = 1;
	/**
	 * Number of extra rows ahead of the posts: getItemCount adds it and binding subtracts 1, so 3
	 * posts give 4 rows and row 3 shows datas.get(2).
	 */
	public static final int HEADVIEW_SIZE = 1;
	
	private String headUrl;
	private String backUrl;
	private String name;
	private String mainId;
	/**
	 * Only the value 1 lets the avatar open the details page; any other value shows the toast.
	 */
	private int isPublicity;
	int curPlayIndex = -1;

	private final Context context;
	/**
	 * When true, posts show a delete button and avatar taps do nothing.
	 */
	private final boolean isMySelf;
	
	public UserDiscoveryAdapter(Context context,boolean isMySelf) {
		super();
		this.context = context;
		this.isMySelf = isMySelf;
	}
	
	/**
	 * Only stores the values and calls no notify method, so a header already on screen keeps its
	 * old content until it is bound again.
	 */
	public void setHeader(String head,String bg,String name,String mainId,int pub){
		this.backUrl = bg;
		this.headUrl = head;
		this.name = name;
		this.mainId = mainId;
		this.isPublicity = pub;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header and everything else is content.
		return position==0?TYPE_HEAD:TYPE_CONTENT;
	}

	@Override
	public int getItemCount() {
		// An empty datas still gives one row, the header alone.
		return datas.size()+HEADVIEW_SIZE;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (getItemViewType(position)==TYPE_HEAD) {
			HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
			holder.nameTv.setText(name);
			Glide.with(context)
	    		.load(headUrl)
	    		.diskCacheStrategy(DiskCacheStrategy.ALL)
	    		.into(holder.headIv);
			// Only the background image has an error drawable; a failed avatar load has none.
			Glide.with(context)
				
    		.load(backUrl)
    		.error(R.drawable.whats_new_03_01)
    		.diskCacheStrategy(DiskCacheStrategy.ALL)
    		.into(holder.backRl);
			
			// Set again on each bind, and it reads isMySelf, isPublicity and mainId at tap time,
			// so it uses the values current then.
			holder.headIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isMySelf){
						if(isPublicity==1){
							Intent intent = new Intent(context, UserDetailsActivity.class);
							intent.putExtra("mainId", mainId);
							context.startActivity(intent);
						}else{
							Toast.makeText(context, "该用户尚未公开个人名片信息", Toast.LENGTH_SHORT).show();
						}
						
					}
					
				}
			});
			
		}else{
			// Row 1 is the first post, so position 5 reads datas.get(4), and that same index goes
			// to the delete listener.
			final int circlePosition = position-1;
			UserDiscoveryViewHolder holder = (UserDiscoveryViewHolder) viewHolder;
			final DiscoveryBean discoveryBean = datas.get(circlePosition);
			String createTime= discoveryBean.getCreatedate();
			String content = discoveryBean.getContent();
			if(!TextUtils.isEmpty(content)){
				holder.contentTv.setText(UrlUtils.formatUrlString(content));
				holder.contentTv.setVisibility(View.VISIBLE);
			}else{
				holder.contentTv.setVisibility(View.GONE);
			}
			if(isMySelf){
				holder.delBtn.setVisibility(View.VISIBLE);
				holder.delBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(delLinstener != null){
							delLinstener.delClick(circlePosition);
						}
					}
				});
			}else{
				// INVISIBLE keeps the button's space, so rows lay out alike on both kinds of list.
				holder.delBtn.setVisibility(View.INVISIBLE);
			}
			holder.createdateTv.setText(createTime);
			// onCreateViewHolder makes a UserImageViewHolder for every content row, so this check
			// passes for each post.
			if (holder instanceof UserImageViewHolder) {
				final List<String> photos = discoveryBean.getListPicUrl();
				// A null or empty picture list hides the grid, so a recycled row does not keep
				// pictures from another post.
				if (photos != null && photos.size() > 0) {
					((UserImageViewHolder) holder).multiImageView
							.setVisibility(View.VISIBLE);
					((UserImageViewHolder) holder).multiImageView
							.setList(photos);
					((UserImageViewHolder) holder).multiImageView
							.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									// The gallery gets the whole list under "piclist" and the
									// tapped index under "selectposition"; the cast needs the
									// list's runtime class to be Serializable.
									Intent intent = new Intent(context,
											GalleryPictureActivity.class);
									intent.putExtra("piclist",
											(Serializable) photos);
									intent.putExtra("selectposition", position);
									context.startActivity(intent);
								}
							});
				} else {
					((UserImageViewHolder) holder).multiImageView
							.setVisibility(View.GONE);
				}
			}
		}
		
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// Any view type other than TYPE_HEAD gets the post layout.
		if (viewType==TYPE_HEAD) {
	        View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_head, parent, false);
	        viewHolder = new HeaderViewHolder(headView);
		}else{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_discovery, parent, false);
			viewHolder = new UserImageViewHolder(view);
		}
		
		return viewHolder;
	}
	
	/**
	 * delClick receives the index into datas, not the adapter position.
	 */
	public interface DelLinstener{
		void delClick(int circlePosition);
	}
	
	public void setDelLinstener(DelLinstener linstener){
		delLinstener = linstener;
	}
	private DelLinstener delLinstener;

}
