// Stands in for the accessors the Kotlin Android Extensions plugin generated for layout item_institute_tutor_students,
// which no served Kotlin build can run: just the views its adapter uses.
package kotlinx.android.synthetic.main.item_institute_tutor_students.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.meldeVex.R

val View.nameTextView: TextView get() = findViewById(R.id.nameTextView)
val View.courseNameTextView: TextView get() = findViewById(R.id.courseNameTextView)
val View.batchNameTextView: TextView get() = findViewById(R.id.batchNameTextView)
val View.timeTextView: TextView get() = findViewById(R.id.timeTextView)
val View.threeDotImg: ImageView get() = findViewById(R.id.threeDotImg)
