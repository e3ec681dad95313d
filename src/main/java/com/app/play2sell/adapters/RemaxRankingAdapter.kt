/*
 * Binds ranking entries to RecyclerView rows, one row per list element in the given order. Each
 * row shows position, name, result and unit, plus the club's image when the entry has a club with
 * an imgUrl. The adapter neither sorts nor copies the list.
 */
package com.app.play2sell.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.play2sell.remax.RemaxRankElementWithClub
import com.app.remaxp2s.R
import com.squareup.picasso.Picasso

class RemaxRankingAdapter(val context: Context, val rankingElements: List<RemaxRankElementWithClub>) : RecyclerView.Adapter<RemaxRankingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return ViewHolder(
                this.context,
                LayoutInflater.from(this.context).inflate(R.layout.remax_ranking_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return this.rankingElements.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Each row is filled from the element at the same index in rankingElements.
        holder?.bindRankElement(this.rankingElements[position])
    }

    class ViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindRankElement(rankElement: RemaxRankElementWithClub) {
            this.itemView.findViewById<TextView>(R.id.remax_rank_pos).text = rankElement.pos.toString()
            this.itemView.findViewById<TextView>(R.id.remax_rank_name).text = rankElement.name
            this.itemView.findViewById<TextView>(R.id.remax_rank_result).text = rankElement.result
            this.itemView.findViewById<TextView>(R.id.remax_rank_unit).text = rankElement.unit
            // The else branch clears the image because rows are reused. Without it, an entry with
            // no club or no imgUrl would keep an earlier entry's image.
            if (rankElement.club?.imgUrl != null) {
                Picasso.with(this.context).load(rankElement.club?.imgUrl).into(this.itemView.findViewById<ImageView>(R.id.remax_rank_club))
            } else {
                this.itemView.findViewById<ImageView>(R.id.remax_rank_club).setImageResource(android.R.color.transparent)
            }
        }
    }
}
