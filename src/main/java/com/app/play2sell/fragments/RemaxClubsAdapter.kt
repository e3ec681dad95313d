/*
 * Shows clubs in a RecyclerView, with one row per entry of the given list, each inflated from the
 * clubs_view layout. The adapter only creates rows and hands each position's club to its holder.
 * The holder loads the club image with Picasso and fills in the name and a price range text.
 */
package com.app.play2sell.fragments

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.play2sell.remax.Club
import com.app.remaxp2s.R
import com.squareup.picasso.Picasso

class RemaxClubsAdapter(val context: Context, val clubs: List<Club>) :
        RecyclerView.Adapter<RemaxClubsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)

        // Inflate the layout
        val view = inflater.inflate(R.layout.clubs_view, parent, false)

        // Return a new holder instance
        return ViewHolder(context, view)
    }

    override fun getItemCount(): Int {
        return clubs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindClub(clubs[position])
    }

    class ViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindClub(club: Club) {
            Picasso
                    .with(context)
                    .load(club.imgUrl)
                    .into(itemView.findViewById<ImageView>(R.id.clubs_view_image))

            itemView.findViewById<TextView>(R.id.clubs_view_name).setText(club.name)

            val max = club.max
            // The markers are swapped by plain text replacement rather than String.format, so the
            // resource strings must contain these literal tokens. With a max, club_range gets min,
            // max and currency, e.g. min 500, max 1000 and currency USD. Without a max,
            // club_range_last gets only min and currency.
            val text: CharSequence = if (max != null) {
                context.getString(R.string.club_range)
                        .replace("%minRange", club.min.toString())
                        .replace("%maxRange", max.toString())
                        .replace("%currency", club.currency)
            } else {
                context.getString(R.string.club_range_last)
                        .replace("%minRange", club.min.toString())
                        .replace("%currency", club.currency)
            }

            itemView.findViewById<TextView>(R.id.clubs_view_result_range).text = text

        }
    }
}
