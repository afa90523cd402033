/*
 * Binds each colour string to a row that tints a dot with it and shows the check image only where
 * the colour equals selectedColor, ignoring case. A tap stores the tapped colour as the new
 * selection, rebinds every row so the check moves there, and then reports the colour to the host
 * through ColorSelect.
 */
package com.meldeVex.batch.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.R

/**
 * Shows a dot per colour (#RRGGBB) and marks the selected one. A tap marks the tapped colour and
 * hands it to the host.
 */
class ColorPalletAdapter(
    val context: Context,
    private val colors: Array<String>,
    private var selectedColor: String,
    private val colorSelect: ColorSelect
) : RecyclerView.Adapter<ColorPalletAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(color: String) {
            // Color.parseColor throws IllegalArgumentException on a string it can't read, so each
            // entry must be a form it accepts, such as #1E88E5.
            itemView.findViewById<ImageView>(R.id.colorDot).backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
            // Ignoring case lets "#ff0000" as the selection mark a "#FF0000" entry.
            itemView.findViewById<ImageView>(R.id.selectedImg).visibility =
                if (color.equals(selectedColor, ignoreCase = true)) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                selectedColor = color
                // Every row is rebound, because the row that held the old check must hide it too.
                notifyDataSetChanged()
                // The host hears of the pick only after the new selection is stored.
                colorSelect.selectColor(color)
            }
        }
    }

    /**
     * The host implements this to receive the picked colour.
     */
    interface ColorSelect {
        fun selectColor(color: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder = Viewholder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_pallet, parent, false))

    override fun onBindViewHolder(holder: Viewholder, position: Int) = holder.bind(colors[position])

    override fun getItemCount(): Int = colors.size
}
