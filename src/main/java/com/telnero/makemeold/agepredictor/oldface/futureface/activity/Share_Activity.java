/*
 * Shows a just-made face image or video and lets the user share it, or delete it if the caller
 * allowed that. onCreate reads the file path and flags from the launching Intent and shows the
 * file in an ImageView or a looping VideoView. It then wires one click handler per share target.
 * Each share handler turns the path into a FileProvider content URI and sends it with ACTION_SEND,
 * as an image or video depending on the static Constant.isfromimage flag. The delete handler
 * removes the file and reopens Creation_Activity.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Screen built entirely in onCreate; all later behaviour runs from the click listeners set up
 * there, which read the fields filled in at creation.
 */
public class Share_Activity extends AppCompatActivity {

    private static final String TAG = "ShareActivity";
    /**
     * Set once in onCreate as the app name, a colon and a store link built from this app's package
     * name; attached as EXTRA_TEXT to every share Intent.
     */
    String shareTitle;
    ImageView moreshare,whatsappshare,facebookshare,instagramshare,imgDelete,shareimage;
    VideoView sharevideo;
    /**
     * imagepath is a plain filesystem path from the launching Intent. It is parsed as a Uri for
     * the preview and wrapped in a File for the FileProvider URI and for deletion.
     */
    String imagepath,shareMode;
    TextView txt_actionTitle;

    /**
     * Taken from the "isDelete" extra, defaulting to false when the caller omits it; it only
     * decides whether the delete button is visible.
     */
    boolean delete;

    ImageView arrow;

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_share);

        txt_actionTitle = (TextView)findViewById(R.id.toolbarTitle);
        txt_actionTitle.setText("Share Your Face");
        txt_actionTitle.setTextSize(20);

        arrow = (ImageView)findViewById(R.id.btnBack);
        // The toolbar arrow goes through onBackPressed so both exits leave the screen the same
        // way.
        arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               onBackPressed();
            }
        });
        // The banner is requested before the try block below, so this call is not covered by its
        // catch.
        AdmobLoad();

        // Every view lookup, extra read and listener registration sits in this try; an exception
        // at any step ends setup there, so listeners after that step are never attached.
        try {
            shareimage = (ImageView) findViewById(R.id.shareimge);
            sharevideo = (VideoView) findViewById(R.id.sharevideo);
            whatsappshare = (ImageView) findViewById(R.id.imgWhats);
            instagramshare = (ImageView) findViewById(R.id.imgInsta);
            facebookshare = (ImageView) findViewById(R.id.imgFb);
            moreshare = (ImageView) findViewById(R.id.imgShare);
            imgDelete = (ImageView) findViewById(R.id.imgDelete);

            // When "shareimagepath" is missing this is null: no preview is shown, and the share
            // and delete handlers pass null to new File, which throws NullPointerException.
            imagepath = getIntent().getStringExtra("shareimagepath");
            delete = getIntent().getBooleanExtra("isDelete", false);
            shareMode = getIntent().getStringExtra("sharemode");
            // For example, an app named "Old Face" gives "Old Face:" followed by the store link
            // ending in this package name.
            shareTitle = getResources().getString(R.string.app_name) + ":" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            if (delete) {
                imgDelete.setVisibility(View.VISIBLE);
            } else {
                imgDelete.setVisibility(View.GONE);
            }

            if (imagepath != null) {
                // The same static flag chooses the MIME type again in every click handler, read at
                // click time, so preview and share type agree only while the flag is unchanged.
                if (Constant.isfromimage) {
                    shareimage.setVisibility(View.VISIBLE);
                    sharevideo.setVisibility(View.GONE);
                    shareimage.setImageURI(Uri.parse(imagepath));
                } else {
                    shareimage.setVisibility(View.GONE);
                    sharevideo.setVisibility(View.VISIBLE);
                    sharevideo.setVideoURI(Uri.parse(imagepath));
                    sharevideo.start();
                    // Restarting on completion makes the preview loop for as long as the screen is
                    // open.
                    sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            sharevideo.start();
                        }
                    });

                }
            }

            whatsappshare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (Constant.isfromimage)
                    {
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        // Pinning the package means only that one app can resolve the Intent; when
                        // it is not installed startActivity throws ActivityNotFoundException and
                        // the toast below is shown instead.
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        // Images go through the FileProvider too: the path is a plain file
                        // path, which the receiving app could not open.
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        // The MIME type is set after the extras; setType does not clear extras, so
                        // the order here does not matter.
                        whatsappIntent.setType("image/*");
                        // The grant flag lets the receiving activity open the content URI, which
                        // it otherwise could not access because it belongs to this app's
                        // FileProvider.
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        // The authority must match the FileProvider declared with this app's
                        // package name plus ".fileprovider", and the file must sit under one of
                        // its configured paths, or getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + uri );
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        whatsappIntent.setType("video/*");
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Same structure as the previous handler, pinned to a different package, with its own
            // not-installed toast.
            instagramshare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (Constant.isfromimage)
                    {
                        Intent instagramIntent = new Intent();
                        instagramIntent.setAction(Intent.ACTION_SEND);
                        instagramIntent.setPackage("com.instagram.android");
                        instagramIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        instagramIntent.setType("image/*");
                        instagramIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(instagramIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Uri uri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + uri );
                        Intent instagramIntent = new Intent();
                        instagramIntent.setAction(Intent.ACTION_SEND);
                        instagramIntent.setPackage("com.instagram.android");
                        instagramIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        instagramIntent.setType("video/*");
                        instagramIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(instagramIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });


            // Same pattern again for a third pinned package; only the package and the toast text
            // change.
            facebookshare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (Constant.isfromimage)
                    {
                        Intent facebookIntent = new Intent();
                        facebookIntent.setAction(Intent.ACTION_SEND);
                        facebookIntent.setPackage("com.facebook.katana");
                        facebookIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        facebookIntent.setType("image/*");
                        facebookIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(facebookIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Uri uri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + uri );
                        Intent facebookIntent = new Intent();
                        facebookIntent.setAction(Intent.ACTION_SEND);
                        facebookIntent.setPackage("com.facebook.katana");
                        facebookIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        facebookIntent.setType("video/*");
                        facebookIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(facebookIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // No package is set here, so the system offers every app that accepts ACTION_SEND for
            // the type. ActivityNotFoundException only happens when no app at all matches, and it
            // shows no toast.
            moreshare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (Constant.isfromimage)
                    {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        shareIntent.setType("image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    else {

                        Uri uri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + uri);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("video/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });



            // Asks for confirmation first; only the positive button changes anything.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Share_Activity.this);
                    alertDialogBuilder.setMessage("Are you sure you want delete this?");
                    alertDialogBuilder.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion happens only when the file exists, and the steps
                                    // below run either way, even if delete returns false.
                                    File file = new File(imagepath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Creation_Activity keeps a static reference to its running
                                    // instance. That instance is finished before a new one starts,
                                    // so one list screen remains and it is built after the file is
                                    // gone.
                                    if (Creation_Activity.creation_activity != null) {
                                        Creation_Activity.creation_activity.finish();
                                    }
                                    Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
                                    startActivity(intent);
                                    // This screen is closed because the file it displayed no
                                    // longer exists.
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; the file and this screen stay as
                            // they are.
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                }
            });
        } catch (Exception ef) {
            ef.toString();
        }
    }


    /**
     * Loads a banner into the banner_ad view using a default request with no targeting.
     */
    private void AdmobLoad() {

        AdView adView = (AdView) findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes the activity; finish is also called explicitly.
        super.onBackPressed();
        finish();
    }
}
