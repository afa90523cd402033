// Stands in for the accessors the Kotlin Android Extensions plugin generated for layout items_tutor_list,
// which no served Kotlin build can run: just the views its adapter uses.
package kotlinx.android.synthetic.main.items_tutor_list.view

import android.view.View
import android.widget.TextView
import com.meldeVex.R

val View.nameTextView: TextView get() = findViewById(R.id.nameTextView)
val View.mobileTextView: TextView get() = findViewById(R.id.mobileTextView)
val View.emailTextView: TextView get() = findViewById(R.id.emailTextView)
val View.timezoneTextView: TextView get() = findViewById(R.id.timezoneTextView)
