/*
 * Layout container for one playout region, set up from XML attributes with an aspect ratio, a
 * channel grade and a zone id. It also carries the grade and media type of whatever content it
 * currently shows. Every constructor funnels into the three-argument one, which parses the
 * attributes and then applies a transparent background and a small top-left padding.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlevio.mesmerizecore.storage.constants.AspectRatio;
import com.lorlevio.mesmerizecore.storage.constants.ChannelGrade;
import com.lorlevio.mesmerizecore.storage.constants.MediaType;
import com.lorlevio.mesmerizelibs.videopresenter.R;

public class PlayoutZone extends FrameLayout{
	
	private AspectRatio aspectRatio;
	private ChannelGrade channelGrade;
	private String zoneId;
	/**
	 * Runtime state, unlike the three fields above; nothing in this class reads it from XML.
	 */
	private ChannelGrade currentContentGrade;
	private MediaType currentMediaType;
	
	public PlayoutZone(Context context) {
        this(context, null);
    }
	
	public PlayoutZone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public PlayoutZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayoutZone);
        // Iterates only the attributes present in the XML, so any that are unset keep their null
        // defaults.
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
        	int attr = typedArray.getIndex(i);
        		if (attr == R.styleable.PlayoutZone_aspectRatio) {
        			// Enum.valueOf needs the exact constant name; any other string throws
        			// IllegalArgumentException and aborts construction.
        			AspectRatio val = Enum.valueOf(AspectRatio.class, typedArray.getString(attr));
        			this.setAspectRatio(val);
        		}else if (attr == R.styleable.PlayoutZone_channelGrade) {
        			ChannelGrade val = Enum.valueOf(ChannelGrade.class, typedArray.getString(attr));
        			this.setChannelGrade(val);
        		}else if (attr == R.styleable.PlayoutZone_zoneId) {
        			this.setZoneId(typedArray.getString(attr));
        		}
        }
        // Returns the TypedArray for reuse; it must not be read after this.
        typedArray.recycle();
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Padding is in pixels: 5 on the left and top only.
        setPadding(5, 5, 0, 0);
	}

	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(AspectRatio aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public ChannelGrade getChannelGrade() {
		return channelGrade;
	}

	public void setChannelGrade(ChannelGrade channelGrade) {
		this.channelGrade = channelGrade;
	}

	public ChannelGrade getCurrentContentGrade() {
		return currentContentGrade;
	}

	public void setCurrentContentGrade(ChannelGrade currentContentGrade) {
		this.currentContentGrade = currentContentGrade;
	}

	public MediaType getCurrentMediaType() {
		return currentMediaType;
	}

	public void setCurrentMediaType(MediaType currentMediaType) {
		this.currentMediaType = currentMediaType;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
}
