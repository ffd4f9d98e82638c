package com.ixvelix.swipe.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.ixvelix.swipe.widget.cropimage.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crop output of an image shown in the crop view, as the profile picture screens read it
 * (no layout pass needed).
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
	private CropImageView cropView;

	@Before
	public void setUp() {
		cropView = new CropImageView(RuntimeEnvironment.getApplication());
		cropView.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void fixedRatioCropsSquareOfShorterSide() {
		cropView.setFixedAspectRatio(true);

		Bitmap cropped = cropView.getCroppedImage();

		assertEquals(300, cropped.getWidth());
		assertEquals(300, cropped.getHeight());
	}

	@Test
	public void rotateRightSwapsWidthAndHeight() {
		cropView.rotateImage(90);

		Bitmap cropped = cropView.getCroppedImage();

		assertEquals(300, cropped.getWidth());
		assertEquals(400, cropped.getHeight());
	}
}
