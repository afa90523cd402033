// Stands in for the accessors the Kotlin Android Extensions plugin generated for layout item_left_panel_institute_students_list,
// which no served Kotlin build can run: just the views its adapter uses.
package kotlinx.android.synthetic.main.item_left_panel_institute_students_list.view

import android.view.View
import android.widget.TextView
import com.meldeVex.R

val View.studentNameText: TextView get() = findViewById(R.id.studentNameText)
val View.studentPhoneText: TextView get() = findViewById(R.id.studentPhoneText)
val View.studentEmailText: TextView get() = findViewById(R.id.studentEmailText)
val View.parentNameTextView: TextView get() = findViewById(R.id.parentNameTextView)
