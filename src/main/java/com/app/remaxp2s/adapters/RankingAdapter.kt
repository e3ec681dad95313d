/*
 * Feeds a list of RankElement entries into a RecyclerView. Each row inflates ranking_view, and the
 * nested ViewHolder fills in its position, display name, score and picture. The adapter only reads
 * the list it is given, and both the row count and the binding index into it by position.
 */
package com.app.remaxp2s.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.remaxp2s.R
import com.app.remaxp2s.business.score.RankElement
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.ranking_view.view.*

class RankingAdapter(val context: Context, val rankingElements: List<RankElement>): RecyclerView.Adapter<RankingAdapter.ViewHolder>(){
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The holder parameter is nullable here, so a null holder skips binding instead of
        // throwing.
        holder?.bindRankElement(rankingElements[position])
    }

    override fun getItemCount(): Int {
        return rankingElements.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the context is
        // passed on so the holder can give it to Picasso.
        return ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.ranking_view, parent, false))
    }

    class ViewHolder(val context: Context, itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindRankElement(rankElement: RankElement){
            itemView.ranking_adapter_position.text = rankElement.position.toString()
            // Prefer the username of the first attached company, fall back to the user's own
            itemView.ranking_adapter_username.text = rankElement.user.companies?.firstOrNull()?.companyUsername ?: rankElement.user.username
            itemView.ranking_adapter_points.text = rankElement.score.toString()

            // Without a picture URL the blank image is set explicitly, so a reused row does not
            // keep the previous user's picture.
            if(rankElement.user.picUrl != null) {
                Picasso.with(context)
                        .load(rankElement.user.picUrl)
                        .error(R.drawable.com_facebook_profile_picture_blank_square)
                        .into(itemView.ranking_adapter_img)
            }
            else {
                itemView.ranking_adapter_img.setImageResource(R.drawable.com_facebook_profile_picture_blank_square)
            }
        }
    }
}
