/*
 * Feeds a RecyclerView with one header row followed by one row per DiscoveryBean in datas, so
 * adapter position p shows datas.get(p - 1). The header shows the signed-in user from DJYPrefer
 * and a background picture set through setBackUrl. Each content row binds the author, text, likes,
 * comments and pictures. It also wires a popup whose actions go through PopupItemClickListener to
 * the like, unlike and comment callbacks the host registers, or open a report screen. Avatar taps
 * open UserDiscoveryActivity with the same extra keys that activity reads.
 */
package com.calratra.dangjianyun.ui.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DiscoveryBean;
import com.calratra.dangjianyun.ui.find.DiscoveryReportActivity;
import com.calratra.dangjianyun.ui.find.GalleryPictureActivity;
import com.calratra.dangjianyun.ui.find.UserDiscoveryActivity;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.DiscoveryViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.HeaderViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.ImageViewHolder;
import com.calratra.dangjianyun.ui.find.model.ActionItem;
import com.calratra.dangjianyun.ui.find.utils.UrlUtils;
import com.calratra.dangjianyun.ui.widgets.MultiImageView;
import com.calratra.dangjianyun.ui.widgets.PraiseListView;
import com.calratra.dangjianyun.ui.widgets.SnsPopupWindow;

import java.io.Serializable;
import java.util.List;

public class DiscoveryAdapter extends BaseRecycleViewAdapter
{
    /**
     * Count of rows placed before the data items; getItemCount adds it to datas.size(), and
     * onBindViewHolder subtracts 1 to index datas.
     */
    public final static int HEADVIEW_SIZE = 1;
    public final static int TYPE_HEAD = 0;
    public final static int TYPE_CONTENT = 1;
    private final Context context;
    int curPlayIndex = -1;
    private CommentLinstener commentLinstener;
    private ZanLinstener zanLinstener;
    private QxZanLinstener qxzanLinstener;
    private ChangeTopBgLinstener topBgLinstener;
    /**
     * Loaded into the header background; if that load fails, the whats_new_03_01 drawable is shown
     * instead.
     */
    private String backUrl;

    public DiscoveryAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * 设置背景
     *
     * @param url
     */
    public void setBackUrl(String url)
    {
        // notifyDataSetChanged rebinds every row, so the header picks up the new picture.
        this.backUrl = url;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 is the header; every other position is a content row.
        return (position == 0) ? TYPE_HEAD : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_HEAD)
        {
            // item view for header
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_head, parent, false);
            viewHolder = new HeaderViewHolder(headView);
        } else
        {
            // item view for content
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
            // Every content row gets an ImageViewHolder, so the picture branch at the end of
            // onBindViewHolder runs for each of them.
            viewHolder = new ImageViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        if (getItemViewType(position) == TYPE_HEAD)
        {
            HeaderViewHolder holder = (HeaderViewHolder) viewholder;
            // The header always shows the signed-in user from DJYPrefer, never an item from datas.
            holder.nameTv.setText(DJYPrefer.getInstance().getRealName());
            Glide.with(context)
                .load(DJYPrefer.getInstance().getUserPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.headIv);

            Glide.with(context)
                .load(backUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.whats_new_03_01)
                .into(holder.backRl);

            holder.headIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the signed-in user's own feed with isPublicity 0.
                    gotoUser(DJYPrefer.getInstance().getUuid(),
                            DJYPrefer.getInstance().getRealName(),
                            DJYPrefer.getInstance().getUserPic(), 0);
                }
            });

            holder.backRl.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener is optional, and the 0 passed is not a data index.
                    if (topBgLinstener != null)
                        topBgLinstener.changeClick(0);
                }
            });
        } else
        {
            // Shift past the header: adapter position 3 reads datas.get(2). This index, not the
            // adapter position, is what the popup callbacks receive.
            final int circlePosition = position - 1;
            DiscoveryViewHolder holder = (DiscoveryViewHolder) viewholder;
            final DiscoveryBean discoveryBean = datas.get(circlePosition);
            final String uuid = discoveryBean.getUuid();
            final String name = discoveryBean.getMainName();
            final String headImg = discoveryBean.getPic50();
            final String content = discoveryBean.getContent();
            final String createTime = discoveryBean.getCreatedate();
            final List<DiscoveryBean.Zan> favortDatas = discoveryBean.getZan();
            final List<DiscoveryBean.Comment> commentsDatas = discoveryBean.getComment();
            final boolean hasFavort = discoveryBean.hasFavort();
            final boolean hasComment = discoveryBean.hasComment();

            Glide.with(context)
                .load(headImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.headIv);
            holder.headIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoUser(discoveryBean.getMainId(), name, headImg, discoveryBean.getIsPublicity());
                }
            });

            // 姓名，及所属部门
            holder.mainNameTv.setText(name);
            holder.organNameTv.setText(discoveryBean.getOrganName());
            holder.createdateTv.setText(createTime);

            // Empty or null content hides the text view, so a recycled holder does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(content))
            {
                holder.contentTv.setText(UrlUtils.formatUrlString(content));
                holder.contentTv.setVisibility(View.VISIBLE);
            } else
            {
                holder.contentTv.setVisibility(View.GONE);
            }

            // Each visibility is set on every bind because holders are recycled; the outer body is
            // hidden when there are neither likes nor comments.
            if (hasFavort || hasComment) // 有赞或者评论
            {
                if (hasFavort)// 有赞
                {
                    // 点赞列表
                    holder.praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener()
                    {
                        @Override
                        public void onClick(int position)
                        {
                            // The position here is the index within favortDatas; no avatar URL is
                            // passed, so the opened feed starts with an empty head URL.
                            gotoUser(favortDatas.get(position).getMainId(),
                                favortDatas.get(position).getOperName(), "", discoveryBean.getIsPublicity());
                        }
                    });
                    // 缓存的Favort对象
                    holder.praiseListView.setDatas(favortDatas);
                    holder.praiseListView.setVisibility(View.VISIBLE);
                } else
                {
                    holder.praiseListView.setVisibility(View.GONE);
                }

                if (hasComment)// 有评论
                {
                    // 评论列表
                    holder.commentList.setDatas(commentsDatas);
                    holder.commentList.setVisibility(View.VISIBLE);
                } else
                {
                    holder.commentList.setVisibility(View.GONE);
                }
                //显示点赞
                holder.digCommentBody.setVisibility(View.VISIBLE);
            } else
            {
                //如果既没有点赞又没有评论, 直接将“digCommentBody”隐藏
                holder.digCommentBody.setVisibility(View.GONE);
            }

            final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
            // An empty result is treated as not liked yet, so the first popup action reads 赞
            // (like), otherwise 取消 (cancel).
            final String curUserFavortId = discoveryBean.getCurUserFavortId(DJYPrefer.getInstance().getUuid());

            // 点赞，评论，和举报的PopWindow
            if (TextUtils.isEmpty(curUserFavortId))
            {//判断有没有赞过
                snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            } else
            {
                snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
            }

            //更新消息
            snsPopupWindow.update();
            // A fresh listener is made on every bind, carrying this row's data index, the bean,
            // the like id and the post uuid used for reporting.
            snsPopupWindow.setmItemClickListener(
                new PopupItemClickListener(circlePosition, discoveryBean, curUserFavortId, uuid));
            // 显示点赞，评论的对话框
            holder.snsBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    snsPopupWindow.showPopupWindow(v);
                }
            });

            if (holder instanceof ImageViewHolder)
            {
                final List<String> photos = discoveryBean.getListPicUrl();
                // A null or empty picture list hides the grid.
                if (photos != null && photos.size() > 0)
                {
                    ((ImageViewHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).multiImageView.setList(photos);
                    ((ImageViewHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(View view, int position)
                        {
                            Intent intent = new Intent(context, GalleryPictureActivity.class);
                            // The full list and the tapped index go to the gallery screen as
                            // piclist and selectposition.
                            intent.putExtra("piclist", (Serializable) photos);
                            intent.putExtra("selectposition", position);
                            context.startActivity(intent);
                        }
                    });
                } else
                {
                    ((ImageViewHolder) holder).multiImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Header plus items: 5 beans give 6 rows, and an empty list still shows the header.
        return datas.size() + HEADVIEW_SIZE;
    }

    public void setCommentLinstener(CommentLinstener listener)
    {
        commentLinstener = listener;
    }

    public void setZanLinstener(ZanLinstener listener)
    {
        zanLinstener = listener;
    }

    public void setQxZanLinstener(QxZanLinstener listener)
    {
        qxzanLinstener = listener;
    }

    public void setChangeTopLinstener(ChangeTopBgLinstener listener)
    {
        topBgLinstener = listener;
    }

    /**
     * These extra keys match the ones UserDiscoveryActivity reads in onCreate.
     */
    private void gotoUser(String uuid, String name, String picUrl, int isPublicity)
    {
        Intent intent = new Intent(context, UserDiscoveryActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("name", name);
        intent.putExtra("headUrl", picUrl);
        intent.putExtra("isPublicity", isPublicity);
        context.startActivity(intent);
    }

    /**
     * These callbacks receive the item's index in datas, not the adapter position.
     */
    public interface CommentLinstener
    {
        public void commentClick(int position);
    }

    public interface ZanLinstener
    {
        public void zanClick(int position);
    }

    public interface QxZanLinstener
    {
        public void qxzanClick(int position);
    }

    public interface ChangeTopBgLinstener
    {
        public void changeClick(int position);
    }

    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener
    {
        private final DiscoveryBean mBean;
        private final int mPosition;
        private final String mZanId;
        private final String reprotId;
        /**
         * Time of the last accepted like or unlike tap; because a listener is created on each
         * bind, the throttle lasts only while that binding does.
         */
        private long mLasttime = 0;

        public PopupItemClickListener(int position, DiscoveryBean circlefriendbean, String zanId, String reportId)
        {
            mPosition = position;
            mBean = circlefriendbean;
            mZanId = zanId;
            reprotId = reportId;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position)
        {
            switch (position)
            {
                case 0: // 点赞
                    // Taps within 700 ms of the last accepted one are ignored: a tap at 1000 ms is
                    // accepted, one at 1500 ms is dropped and one at 1700 ms is accepted.
                    if (System.currentTimeMillis() - mLasttime >= 700)
                    {
                        mLasttime = System.currentTimeMillis();
                        // Like or unlike is chosen from the title set at bind time, not from
                        // mZanId; each callback is skipped when no listener is registered.
                        if ("赞".equals((actionitem.mTitle.toString())))
                        {
                            if (zanLinstener != null)
                            {
                                zanLinstener.zanClick(mPosition);
                            }
                        } else
                        {
                            if (qxzanLinstener != null)
                            {
                                qxzanLinstener.qxzanClick(mPosition);
                            }
                        }
                    }
                    break;
                case 1: // 评论
                    if (commentLinstener != null)
                        commentLinstener.commentClick(mPosition);

                    break;
                // Report opens DiscoveryReportActivity with the post's uuid and needs no
                // registered listener.
                case 2:// 举报
                {
                    Intent intent = new Intent(context, DiscoveryReportActivity.class);
                    intent.putExtra("uuid", reprotId);
                    context.startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }
}
