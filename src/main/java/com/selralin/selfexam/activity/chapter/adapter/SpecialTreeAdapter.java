/*
 * Renders each row of a chapter tree from the ZkChapter that the base TreeRecyclerViewAdapter
 * stores in each Node. getCreateViewHolder inflates the row and getBindViewHolder fills it. Leaf
 * rows show a completion bar, a done/total count, the correct rate, a marker and a practice button
 * that hands the chapter to the hosting ChapterTreeActivity. Branch rows show only the total
 * question count. A chapter whose isVip is 1 gets an image placed after its title.
 */
package com.selralin.selfexam.activity.chapter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.chapter.ChapterTreeActivity;
import com.selralin.selfexam.model.zk.ZkChapter;
import com.selralin.selfexam.view.VerticalImageSpan;
import com.selralin.selfexam.view.treerecyclerview.adapter.TreeRecyclerViewAdapter;
import com.selralin.selfexam.view.treerecyclerview.tree.Node;

import java.text.DecimalFormat;
import java.util.List;

public class SpecialTreeAdapter<T> extends TreeRecyclerViewAdapter<T> {

	/**
	 * Kept so the practice button can check whether the host is a ChapterTreeActivity; the VIP
	 * drawable is loaded through the base class's mContext instead.
	 */
	Context context;
	
	public SpecialTreeAdapter(RecyclerView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder getCreateViewHolder(ViewGroup parent, int viewType) {
		//创建布局
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_tree_item, parent, false);
		return new SpecialTreeViewHolder(view);
	}

	@Override
	public void getBindViewHolder(Node node, int position, RecyclerView.ViewHolder holder) {
		// The cast holds because getCreateViewHolder only ever creates SpecialTreeViewHolder.
		SpecialTreeViewHolder specialHolder = (SpecialTreeViewHolder) holder;

		//设置ICON
		if (node.getIcon() == -1) {
			if(node.getLevel() == 0 && (node.getChildren() == null || node.getChildren().size() == 0)
					|| node.getLevel() == 0 && node.getChildren().size() == 0) {
				specialHolder.imgExpand.setVisibility(View.GONE);
			} else {
				specialHolder.imgExpand.setVisibility(View.INVISIBLE);
			}

		} else {
			specialHolder.imgExpand.setVisibility(View.VISIBLE);
			specialHolder.imgExpand.setImageResource(node.getIcon());
		}

		//设置文件标题
		specialHolder.tvTitle.setText(node.getName());
		// The node's data must be a ZkChapter, or this cast throws ClassCastException.
		final ZkChapter specialCategory = (ZkChapter) node.getmData();  //data保存的是实际数据类型。
		specialHolder.tvTitle.setText(specialCategory.getName());
		//设置叶子节点的特定属性
		if (node.isLeaf()) {

			//是否显示“已做试卷阔落的标志”
			if (specialCategory.isMarked()) {
				specialHolder.imgMarked.setVisibility(View.VISIBLE);
			} else {
				specialHolder.imgMarked.setVisibility(View.GONE);
			}

			specialHolder.imgBtnPractice.setVisibility(View.VISIBLE);
			specialHolder.progressbar.setVisibility(View.VISIBLE);
			specialHolder.tvMyRate.setVisibility(View.VISIBLE);


			int progress;
			String countText;
			// Counts above the total are clamped, e.g. 120 done of 100 shows "100/100" and a full
			// bar.
			if (specialCategory.getLastOptionedCount() > specialCategory.getTikuCount()) {
				progress = 100;
				StringBuffer sb = new StringBuffer();
				sb.append(specialCategory.getTikuCount());
				sb.append("/");
				sb.append(specialCategory.getTikuCount());
				countText = sb.toString();
				
			} else {
				
				// Adding 0.0f forces float division, e.g. 37 of 120 gives 0.3083 and a progress of
				// 30, since the int cast truncates; 0 of 0 gives NaN, which the cast turns into 0.
				float doneRatio = specialCategory.getLastOptionedCount()/(specialCategory.getTikuCount()+0.0f);
				LogUtil.d("jife","==temp=="+doneRatio);
				progress = (int) (doneRatio * 100.0f);
				
				StringBuffer sb = new StringBuffer();
				sb.append(specialCategory.getLastOptionedCount());
				sb.append("/");
				sb.append(specialCategory.getTikuCount());
				countText = sb.toString();
			}
			specialHolder.tvTikuCount.setText(countText);
			
			float myRate = specialCategory.getCorrectRate();
			// The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 87.456
			// shows as "87.46"; a rate of exactly 0 skips the formatter and appends the float
			// itself, giving "0.0%".
			DecimalFormat decimalFormat = new DecimalFormat ( "#.##" );
			if (myRate != 0f) {
				String text = decimalFormat.format(myRate );
				StringBuffer sb = new StringBuffer();
				sb.append("正确率");
				sb.append(" ");
				sb.append( text);
				sb.append("%");
				specialHolder.tvMyRate.setText(sb.toString());
			}else {
				StringBuffer sb = new StringBuffer();
				sb.append("正确率");
				sb.append(" ");
				sb.append(myRate);
				sb.append("%");
				specialHolder.tvMyRate.setText(sb.toString());
			}

			
			LogUtil.d("jife","==progress=="+progress);
			specialHolder.progressbar.setProgress(progress);
			// The listener is set again on every bind because holders are recycled; capturing the
			// final specialCategory ties the button to the chapter bound to this row.
			specialHolder.imgBtnPractice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof ChapterTreeActivity) {
						((ChapterTreeActivity) context).gotoPaperDetailActivity(specialCategory);
					}
				}
			});

		} else {
			specialHolder.imgBtnPractice.setVisibility(View.INVISIBLE);
			specialHolder.progressbar.setVisibility(View.GONE);
			specialHolder.tvTikuCount.setText("共"+specialCategory.getTikuCount()+"道");
			specialHolder.tvMyRate.setVisibility(View.INVISIBLE);
			specialHolder.imgMarked.setVisibility(View.GONE);
		}
		
		// This runs after the leaf/branch branch and sets the title that is finally shown,
		// replacing the plain name set earlier.
		if (specialCategory.getIsVip() == 1) {
			// A trailing space is appended to carry the image: the span covers index name.length()
			// to name.length()+1, so the drawable replaces that space, drawn at its minimum width
			// and height.
			SpannableString spanString = new SpannableString(specialCategory.getName() + " ");
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_paper_vip);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
			spanString.setSpan(imageSpan,  specialCategory.getName().length(),  specialCategory.getName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			specialHolder.tvTitle.setText(spanString);
		} else {
			specialHolder.tvTitle.setText(specialCategory.getName());
		}
	}

	/**
	 * Holds the row's views, looked up once when a row is inflated and reused on every later bind.
	 */
	class SpecialTreeViewHolder extends RecyclerView.ViewHolder {
		//树结构item的控件
		ImageView imgExpand;   //展开状况icon
		TextView tvTitle;  //试题	
		TextView tvTikuCount;//已做题数量   总题数
		TextView tvMyRate;  //正确率
		ProgressBar progressbar;  //进度条
		View imgBtnPractice;   //继续作答或者回顾作答按钮
		ImageView imgMarked;
		public SpecialTreeViewHolder(View itemView) {
			super(itemView);
			imgExpand = itemView.findViewById(R.id.imgExpand);
			imgMarked = itemView.findViewById(R.id.imgMarked);
			imgBtnPractice = itemView.findViewById(R.id.imgBtnPractice);
			progressbar = itemView.findViewById(R.id.progressbar);
			tvTitle = itemView.findViewById(R.id.tvTitle);
			tvTikuCount = itemView.findViewById(R.id.tvTikuCount);
			tvMyRate = itemView.findViewById(R.id.tvMyRate);
		}
	}
}
