/*
 * Shows the app's bundled asset photos as a grid of square thumbnails, opens a detail screen on
 * tap, and offers set-as-wallpaper and share from a long-press context menu. onCreate sizes the
 * columns and attaches ThumbnailAdapter, whose holders report taps to openPhoto through
 * PhotoClickListener and build menu items whose item id is the adapter position and whose group id
 * is the action. onContextItemSelected decodes those items; the wallpaper path may first ask for
 * storage permission, keeping the chosen position in pendingPosition until
 * onRequestPermissionsResult. setAsWallpaper copies the asset to public storage with exportPhoto
 * and hands it to a chooser, or writes it with WallpaperManager and sets wallpaperPending so
 * WallpaperSetReceiver can confirm success. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev730033.app810888;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery155545 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Constant true, so the share item is added to every context menu and the share action is
     * always carried out.
     */
    private final static boolean      canShare        = true;
    /**
     * Read once when the class loads; being static lets the static nested holder decide which menu
     * items to add.
     */
    private final static boolean      canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

    /**
     * -1 means no theme resolved yet; onCreate fills it from ThemeHelper only while it still holds
     * -1.
     */
    int themeId = -1;
    /**
     * The request code and position are kept across the asynchronous permission request so that
     * the rationale dialog and onRequestPermissionsResult know what to do and for which photo.
     */
    int pendingRequestCode;
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast; it decides whether the receiver shows the success message.
     */
    private boolean wallpaperPending = false;
	/**
	 * Held in a field so the same receiver instance that onCreate registers can be unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Both are computed in onCreate from the display size; columnWidth becomes the side of each
     * square thumbnail.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a vertical list.
     */
    private int layoutMode = 1;
    /**
     * Static, so every instance of this screen shares one helper.
     */
    private static InterstitialHelper adHelper = new InterstitialHelper();
    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri exportPhoto(int index, boolean isWallpaper)
    {
        String assetPath = assetPath(index);
        Uri imageUri = null;
        File toFile = null;
        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String lastSegment = assetUri.getLastPathSegment();
                String itemName = lastSegment;
                // The extension keeps its dot: "img01.png" gives ".png".
                String itemExt = lastSegment.substring(lastSegment.lastIndexOf("."));
                if (isWallpaper)
                {
                    // For "img01.png" the export is named "wallpaper.png", then "wallpaper1.png"
                    // once that exists, and so on through uniqueFileUrl.
                    itemName = "wallpaper";
                    if (lastSegment != null && !"".equals(lastSegment))
                    {
                        int pos = lastSegment.lastIndexOf(".");
                        itemExt = lastSegment.substring(pos);
                    }
                    else
                    {
                        itemExt = ".jpg";
                    }
                }
                else if (lastSegment == null || "".equals(lastSegment))
                {
                    itemName = "image";
                    itemExt = ".jpg";
                }

                // Exported photos go to a folder under the public pictures directory
                File export;
                // getExternalStoragePublicDirectory exists only from API 8; older builds compose
                // the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    export = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Angry Bird Wallpaper");
                }
                else
                {
                    export = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Angry Bird Wallpaper");
                }
                // Creates the folder and any missing parents on the first export; if it cannot be
                // created, opening the output file fails with an IOException and the method
                // returns null.
                if (!export.exists())
                    export.mkdirs();
                String url = export.getAbsolutePath();
                if (url != null)
                    url = uniqueFileUrl(url, itemName, itemExt);
                if (url != null)
                {
                    imageUri = Uri.parse(url);
                    if (imageUri != null)
                    {
                        toFile = new File(imageUri.getPath());
                    }
                }
                if (toFile != null)
                {
                    try
                    {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which leads to a null
                        // return.
                        copyAsset(getResources().getAssets().openFd(assetPath), toFile);
                        // The scan lets gallery apps and MediaStore see the new file; the scan can
                        // still be running when setAsWallpaper queries MediaStore, which is why
                        // that method falls back to inserting a row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return null;
                    }
                }
                return imageUri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists
    private static String uniqueFileUrl(String directory, String itemName, String itemExt)
    {
        String name = itemName + itemExt;
        File file = new File(directory, name);
        int counter = 0;
        while (file.exists())
            file = new File(directory, (name = itemName + (++counter) + itemExt));
        return "file://" + directory + File.separator + name;
    }

    /**
     * Streams the asset's bytes into toFile through buffered streams in 8 KB chunks. Any
     * IOException is logged and rethrown, so exportPhoto returns null instead of the Uri of a
     * partial file.
     */
    private static void copyAsset(AssetFileDescriptor fromFile, File toFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(fromFile.createInputStream());
            // FileOutputStream creates the target file, or truncates it if it already exists.
            out = new BufferedOutputStream(new FileOutputStream(toFile));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing happens in finally so the file handles are released on both success and
            // failure; an exception thrown here replaces any exception from the copy.
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path for entry index of the photo_files array, or returns "" when that
     * entry is empty, which every caller treats as no photo. Callers pass the adapter position,
     * which must lie within the array.
     */
    private String assetPath(int index)
    {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery155545_photo_files);
        if (!"".equals(photoFiles[index])) {
            photoPath = "Gallery155545/gallery_810888_730033_155545/" + photoFiles[index];
        }
        return photoPath;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setAsWallpaper(int position) {
        // Does nothing when wallpaper setting is disabled.
        if (canSetWallpaper) {
            // Before Gingerbread, unless WallpaperUtil forces the chooser, the asset is streamed
            // straight into WallpaperManager and the method returns without exporting anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtil.isChooserForced()) {
                String assetPath = assetPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream so the broadcast that follows finds it true and
                        // shows the success message; cleared on failure so a later change by
                        // another app brings no false success message.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            String assetPath = assetPath(position);
            if (assetPath != "") {
                // canSetWallpaper is true inside this block, so the exported copy is named
                // "wallpaper" plus the asset's extension.
                Uri externalUri = exportPhoto(position, canSetWallpaper);
                if (externalUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File toFile = new File(externalUri.getPath());
                String path = toFile.getAbsolutePath();
                Uri imageUri = null;
                // Looks up the MediaStore row whose DATA column equals the exported file's
                // absolute path in order to get a content Uri; a matching id of 42, for example,
                // gives the external images Uri with "/42" appended.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                            MediaStore.Images.Media._ID
                        },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{
                            path
                        }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (toFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed whether or not a row was found.
                if (cursor != null)
                    cursor.close();

                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chooser receives the content Uri with read and write grants, so the
                    // chosen app can open the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(
                            intent,
                            getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // Returning here means the fallbacks below run only when no activity can
                        // handle the intent.
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException anf) {
                        // No activity can take the image, so set the wallpaper directly
                        if (WallpaperUtil.canShowPicker()) {
                            // When WallpaperUtil can show the picker, the user is sent there
                            // instead of the asset being written directly.
                            WallpaperUtil.showPicker(this);
                            return;
                        }
                        try {
                            try {
                                // Same direct write as the pre-Gingerbread path, with the same
                                // pending flag handling.
                                wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(assetPath);
                                WallpaperManager.getInstance(this).setStream(stream);
                                stream.close();
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException npe) {
                            // A NullPointerException during the direct write ends the method
                            // without a message.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the detail activity, looked up by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP brings back an existing instance and closes activities
     * above it; if the class cannot be found, the tap does nothing.
     */
    @Override
    public void openPhoto(int position) {
        try {
            Class<?> activityClass = Class.forName("com.mivorio.dev730033.app810888.Gallery155545_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException exc) {}
    }

    /**
     * Reports ads off to the base activity, yet onCreate and loadAds still load the content banner
     * themselves.
     */
    @Override
    protected boolean isAdEnabled()
    {
        return false;
    }

	@Override
	public String[] getClassNames() {
		
		// Class names come from a string-array resource, so the list can change without code
		// changes.
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
    protected String getScreenName()
    {
        return "Photo Index";
    }

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery155545_activity_title);
	}

	@Override 
	protected boolean showInterstitial() {
		// Delegates to the shared helper with the placement "none".
		return adHelper.show(this, "none");
	}

    @Override
    protected void setupLayout() {	
		// The layout must provide the recycler and contentAdLayout ids that onCreate and loadAds
		// look up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void loadAds() {
		super.loadAds();
		// Loads the content banner into contentAdLayout after the base class has done its own ad
		// loading.
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the adapter position, and the group id selects the action.
        final int position = item.getItemId();
        // An item built while the holder had no adapter position carries -1 and is handed on to
        // the base class.
        if (position != -1) {
            switch (item.getGroupId()) {
                case Gallery155545_Content.MENU_GROUP_SET_AS_WALLPAPER:
                    if (canSetWallpaper) {
                        // Stored before asking, because the user's answer arrives later in
                        // onRequestPermissionsResult, which reads pendingPosition.
                        pendingRequestCode = Gallery155545_Content.WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has declined before without blocking further
                            // requests; the dialog explains why, and only OK goes on to request
                            // the permission, while Cancel does nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Prompt the user once explanation has been shown
                                                ActivityCompat.requestPermissions(Gallery155545.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                //No explanation needed, just ask for the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        Gallery155545_Content.WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once.
                            setAsWallpaper(position);
                        }
                    }
                    // The item is reported as handled even when wallpaper setting is disabled.
                    return true;
                case Gallery155545_Content.MENU_GROUP_CAPTIONS:
                    // Captions items are consumed without any action.
                    return true;
                case Gallery155545_Content.MENU_GROUP_SHARE:
                    if (canShare) {
                        String assetPath = assetPath(position);
                        if (assetPath != "") {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            // The stream Uri is the provider authority followed by the asset path,
                            // so sharing needs no export and no storage permission.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev730033.app810888.provider.FileAssetProvider/" + assetPath));
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Listens for every wallpaper change for the activity's whole life; the pending flag
		// filters out changes this screen did not start.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        // The layout must be in place before the recycler is looked up below.
        initLayout();
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // now set layout manager
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < display.getWidth()/(double)columnWidth) {
                spanCount++;
            }
            // Recomputing from the rounded-up span keeps span times width within the screen width,
            // so the columns always fit.
            columnWidth = display.getWidth() / spanCount;

            // Item changes do not resize the list itself, which lets RecyclerView skip some layout
            // work.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the column width for square thumbnails and this activity as the tap
            // listener.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode, with a value of 4.0.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
         }
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Only the wallpaper request code is handled here; any other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Gallery155545_Content.WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

	/**
	 * Wallpaper-changed broadcasts arrive for any change; the message appears only after this
	 * screen set the wallpaper directly, and clearing the flag limits it to one message per
	 * attempt.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array, loaded from assets
     * through ImageLoader, and gives each holder the column size and the tap listener.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int columnSize;
        private PhotoClickListener clickListener;
        Resources resources;
        /**
         * Thumbnails come from this array, while assetPath in the activity reads photo_files for
         * the full-size image at the same position.
         */
        int photoFilesRes = R.array.Gallery155545_photo_index_files;
        String[] photoFiles;

        public ThumbnailAdapter(Context context, int columnSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(this.photoFilesRes);
            this.columnSize = columnSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                // The view is tagged with its asset path while a load may still be pending; when
                // loadDrawable returns a drawable at once, the image is set directly and the tag
                // cleared.
                String assetPath = "Gallery155545/gallery_810888_730033_155545/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetPath);
                viewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmap = imageLoader.loadDrawable(assetPath, callback);
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each entry is inflated with its parent for layout parameters but not attached, as
            // RecyclerView requires.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, columnSize, clickListener);
        }

        /**
         * Holds one thumbnail, forwards taps to the listener, and builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int columnSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);

                // A context menu listener is attached only when at least one menu action is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square of columnSize by columnSize, matching the width onCreate
                    // computed for each column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnSize, columnSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return -1 while the adapter is updating; openPhoto
                    // receives the value as it is.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View itemView, ContextMenu.ContextMenuInfo info) {
                // The position becomes the item id and the action the group id, matching how
                // onContextItemSelected decodes them.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(Gallery155545_Content.MENU_GROUP_SET_AS_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Gallery155545_Content.MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
