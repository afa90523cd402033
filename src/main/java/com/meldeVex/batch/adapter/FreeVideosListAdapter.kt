package com.meldeVex.batch.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.courses.StudentCourseActivity
import com.meldeVex.activity.viewVideoActivity.VideoViewActivity
import com.meldeVex.activity.youtubePlayerActivity.YoutubePlayerActivity
import com.meldeVex.batch.model.dashboard.Video
import com.meldeVex.utils.Utility
import com.meldeVex.vimeoPlayer.VimeoVideoViewActivity
import com.squareup.picasso.Picasso

/**
 * Shows free video rows with a thumbnail, title and course link, and picks a player when a row is
 * tapped. A non-blank video_id marks a YouTube video: its thumbnail comes from the YouTube image
 * service through Picasso, and it plays through Utility.extractVideo or YoutubePlayerActivity
 * depending on the host's videoPackage. Other videos load their thumbnail from url through Glide
 * and open in VimeoVideoViewActivity when the url contains vimeo, otherwise in VideoViewActivity.
 * For parents the row tap does nothing, but the course link still opens StudentCourseActivity.
 */
class FreeVideosListAdapter(private val context:Context,private val list: List<Video>):RecyclerView.Adapter<FreeVideosListAdapter.Viewholder>() {

    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(video: Video) {


            // YouTube videos use the YouTube thumbnail, others load from the video url
            if (video.video_id!=null &&video.video_id!!.trim().isNotEmpty()){
                // The thumbnail address is built by putting the raw video_id between the fixed
                // image host prefix and /0.jpg.
                Picasso.with(itemView.context)
                    .load("https://img.youtube.com/vi/" + video.video_id + "/0.jpg")
                    .into(itemView.findViewById<ImageView>(R.id.thumbnail))
            }
            else{
                Glide
                    .with(itemView.context)
                    .load(video.url)
                    .into(itemView.findViewById<ImageView>(R.id.thumbnail));
            }
            itemView.findViewById<TextView>(R.id.titleText).text = video.title

            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The whole player choice sits inside this check, so for a parent user_type,
                    // compared ignoring case, a tap on the row has no effect.
                    if (!(itemView.context as BaseActivity).preferenceManager.getStringPreference("user_type").equals("parent", ignoreCase = true)) {

                        if (video.video_id!=null &&video.video_id!!.trim().isNotEmpty()) {
                            // Only a videoPackage equal to this fixed package name, ignoring case,
                            // takes the extraction path; every other package opens the in-app
                            // YouTube player with just the video id.
                            if ("com.myTutorhub.jainamonlinecla".equals((itemView.context as BaseActivity).videoPackage, ignoreCase = true)) {

                                // The call receives the page url, the literal resource, content_id
                                // turned into text, the YouTube id and the course id.
                                Utility.extractVideo(
                                    itemView.context, video.url, "resource",
                                    video.content_id.toString(), video.video_id, video.courseId
                                )

                            }else{
                                val bundle = Bundle()
                                bundle.putString("videoId", video.video_id)

                                (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, YoutubePlayerActivity::class.java, bundle, false)

                            }

                        }
                        else{
                            // This is a plain substring test, so any url containing vimeo anywhere
                            // goes to the Vimeo player, which gets the whole url under
                            // videoId_vimeo.
                            if (video.url!!.contains("vimeo")) {
                                val bundle = Bundle()
                                bundle.putString("videoId_vimeo", video.url)

                                (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, VimeoVideoViewActivity::class.java, bundle, false)
                            } else {
                                val bundle = Bundle()
                                bundle.putString("videoId", video.url)
                                // The contentType extra is fixed to shop, and courseId travels
                                // under source_id.
                                bundle.putString("contentType", "shop")
                                // String concatenation turns content_id into text, and a null
                                // content_id becomes the four letters null.
                                bundle.putString("contentId", "" + video.content_id)
                                bundle.putString("source_id", video.courseId)
                                (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, VideoViewActivity::class.java, bundle, false)


                            }
                        }
                    }
                }

            })

            // The course link works for every user type and uses the same courseId and course_name
            // keys as the PDF and test adapters.
            itemView.findViewById<TextView>(R.id.viewText). setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    val bundle = Bundle()
                    bundle.putString("courseId", video.courseId)
                    bundle.putString("course_name", video.course_name)
                    (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, StudentCourseActivity::class.java, bundle, false)
                }

            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(LayoutInflater.from(parent.context).inflate(R.layout.free_videos_items_row,parent,false))
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
