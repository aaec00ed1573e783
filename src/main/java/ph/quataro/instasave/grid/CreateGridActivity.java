/*
 * Builds a photo grid on one screen: a touch photo view sits under a colored overlay of one, two
 * or three rows of three cells, the user picks one of 33 cell patterns and a color, and can add
 * text and sticker views on top. Picking a pattern calls a set*RowLayout method, which fixes rows,
 * columns, tileCount and the canvas height, and then a highlight method, which paints each cell of
 * that row group in selectedColor or transparent. On save, the user names an album, a new folder
 * is made, and AlbumSaveTask captures sizeViewLayout, cuts it into rows × columns tiles and opens
 * the share screen. onCreate must run initViews and measure screenWidth before any layout method,
 * because they read those fields.
 */
package ph.quataro.instasave.grid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ph.quataro.instasave.R;
import ph.quataro.instasave.customview.MobEditView;
import ph.quataro.instasave.grid.sticker.view.EditableImageView;
import ph.quataro.instasave.util.AdHelper;

/**
 * Serves as the click listener for the bottom bar, the create button and the color dialog buttons,
 * all routed through onClick by view id; pattern thumbnails and color rows use their own listener
 * objects instead.
 */
public class CreateGridActivity extends Activity implements View.OnClickListener {

    /**
     * The photo under the grid overlay; onCreate loads it from the "uri" intent extra, and onClick
     * calls refreshImage on it after every handled click.
     */
    TouchImageView photoView;
    /**
     * The canvas that is saved: its height is set by the set*RowLayout methods, stickers are added
     * to it as children, and splitIntoTiles captures it as one bitmap.
     */
    RelativeLayout sizeViewLayout;

    /**
     * Cells of the three-row overlay inside row3x3Layout, painted as three rows of three by the
     * highlight methods, e.g. highlightGridRightColumn colors 3, 6 and 9.
     */
    private ImageView cellThree1,cellThree2,cellThree3,cellThree4,cellThree5,cellThree6,cellThree7,
            cellThree8,cellThree9;
    /**
     * Cells of the two-row overlay inside row3x2Layout; the highlight methods pair 1 with 4, 2
     * with 5 and 3 with 6, as highlightLayoutTwoA, highlightGridBandTwo and highlightLayoutTwoB
     * show.
     */
    private ImageView cellTwo1,cellTwo2,cellTwo3,cellTwo4,cellTwo5,cellTwo6;
    /**
     * Cells of the single-row overlay inside row3x1Layout.
     */
    private ImageView cellOne1,cellOne2,cellOne3;
    /**
     * Each highlight method makes exactly one of these three group layouts visible and sets the
     * other two to GONE.
     */
    private RelativeLayout row3x1Layout,row3x2Layout,row3x3Layout;
    /**
     * The set*RowLayout methods show at most one of the two row dividers; AlbumSaveTask hides all
     * three before the capture.
     */
    private RelativeLayout dividerTwoLayout,dividerThreeLayout,verticalDividerLayout;
    private ImageView watermarkView;
    private LinearLayout imagesButtonLayout,textButtonLayout,colorButtonLayout,stickerButtonLayout;
    private ImageView framesButton,textButton,colorButton,stickerButton;
    private ImageView backButton,createButton;
    private LinearLayout topBarLayout,bottomLayout;
    /**
     * Lookup targets for the color strip and size panel; onClick shows colorSelectLayout only
     * while the color tab is active.
     */
    private RelativeLayout colorSelectLayout,sizeMakerLayout;
    /**
     * The 33 pattern thumbnails; all share patternClickListener, and selectPattern maps the
     * numbers 1 to 33 onto them one to one.
     */
    private ImageView patternView1,patternView2,patternView3,patternView4,patternView5,patternView6,
            patternView7,patternView8,patternView9,patternView10,patternView11,patternView12,
            patternView13,patternView14,patternView15,patternView16,patternView17,patternView18,
            patternView19,patternView20,patternView21,patternView22,patternView23,patternView24,
            patternView25,patternView26,patternView27,patternView28,patternView29,patternView30,
            patternView31,patternView32,patternView33;
   /**
    * Overlay holding the color picker; it is hidden by the close button, by the choose button and
    * by a back press once the double-press flag is set.
    */
   RelativeLayout colorDialogLayout;
   private AppCompatButton chooseColorButton,closeDialogButton;
    /**
     * Eleven color rows, all wired to the same colorClickListener in initViews.
     */
    private RelativeLayout colorRow1,colorRow2,colorRow3,colorRow4,colorRow5,colorRow6,colorRow7,
            colorRow8,colorRow9,colorRow10,colorRow11;
    /**
     * Swatches for rows 1 to 10 plus colorIcon, the icon that onClick tints with the chosen color;
     * row 11 has no swatch looked up.
     */
    private ImageView colorRow1Swatch,colorRow2Swatch,colorRow3Swatch,colorRow4Swatch,colorRow5Swatch,colorRow6Swatch,colorRow7Swatch,
            colorRow8Swatch,colorRow9Swatch,colorRow10Swatch,colorIcon;
    ImageView colorRow1Icon,colorRow2Icon,colorRow3Icon,colorRow4Icon,colorRow5Icon,colorRow6Icon,colorRow7Icon,
            colorRow8Icon,colorRow9Icon,colorRow10Icon,colorRow11Icon;
    /**
     * The picker's value is read into selectedColor by the choose button; onCreate attaches svBar
     * and opacityBar to it after initViews.
     */
    ColorPicker colorPicker;
    SVBar svBar;
    OpacityBar opacityBar;
    /**
     * Filled in onCreate from the display size; every set*RowLayout method derives the row height
     * as screenWidth / 3, so these must be set before the first layout call.
     */
    int screenWidth=0;int screenHeight=0;

    /**
     * Number of the last chosen pattern, 1 to 33; the choose-color button replays selectPattern
     * with it so the cells repaint in the new color; it starts at 1 to match currentPatternView
     * being patternView1.
     */
    int patternIndex=1;
    /**
     * Color used for painted cells by every highlight method; onCreate sets its starting value
     * from the app's color resources before any layout call.
     */
    int selectedColor;
    /**
     * Grid shape set by the set*RowLayout methods (1, 2 or 3 rows, always 3 columns);
     * splitIntoTiles divides the capture by both, so a layout method must have run first, which
     * onCreate ensures.
     */
    int rows,columns;
    /**
     * Always equal to rows × columns after a layout call: 3, 6 or 9; AlbumSaveTask passes it to
     * splitIntoTiles.
     */
    int tileCount=3;
    /**
     * currentPatternView is the thumbnail that holds the highlight background, and
     * swapPatternHighlight dereferences it, so onCreate sets it to patternView1 before any pattern
     * click; currentColorIcon starts as colorRow1Icon.
     */
    ImageView currentPatternView,currentColorIcon;

    /**
     * Horizontal list of sticker assets; it is given stickerAdapter each time the sticker tab
     * opens.
     */
    private RecyclerView stickerRecycler;
    private RelativeLayout recycleLayout;
    /**
     * albumRootPath is the parent folder made in onCreate; albumPath is the folder made by
     * createAlbum and is passed to the share screen.
     */
    String albumRootPath,albumPath;

    /**
     * Replaced with a fresh object by each set*RowLayout call and then applied to sizeViewLayout.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Private preferences for this activity, fetched in onCreate.
     */
    SharedPreferences prefs;
    private HorizontalScrollView imageScroller;

    /**
     * Created in onCreate; AlbumSaveTask shows it before the background work and dismisses it
     * afterwards.
     */
    ProgressDialog progressDialog;

    /**
     * stickerViews holds every sticker added by addSticker in the order added; activeSticker is
     * the one set in edit mode, and is null until the first sticker.
     */
    ArrayList<EditableImageView> stickerViews;
    EditableImageView activeSticker;

    /**
     * Both stay null if listing the sticker assets throws in onCreate, in which case the sticker
     * tab sets a null adapter.
     */
    String[] stickerPaths;
    FilterAdapter stickerAdapter;


    /**
     * Built at field initialization, before onCreate runs, with this activity passed in; both
     * listeners are attached to views in initViews.
     */
    View.OnClickListener patternClickListener = new PatternClickListener(this);

    View.OnClickListener colorClickListener= new ColorPickClickListener(this);

    String tag = "ctn";
    /**
     * Root of the inflated album name layout, kept from the latest showAlbumNameDialog call.
     */
    private View albumConfirmView;

    /**
     * Pattern 3: clears all nine cells of the three-row group to transparent and shows that group.
     * Each highlight method sets every cell of its group explicitly, so colors from an earlier
     * pattern never linger.
     */
    void highlightGridClear(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);
    }

    /**
     * Pattern 30: paints 3, 6, 7, 8 and 9, the right column plus the bottom row, and clears 1, 2,
     * 4 and 5.
     */
    void highlightGridRightAndBottomEdges(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(selectedColor);
        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);
        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 31: paints 1, 4, 7, 8 and 9, the left column plus the bottom row.
     */
    void highlightGridLeftAndBottomEdges(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 32: paints 1, 2, 3, 4 and 7, the top row plus the left column.
     */
    void highlightGridTopAndLeftEdges(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);
        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 33: paints 1, 2, 3, 6 and 9, the top row plus the right column.
     */
    void highlightGridTopAndRightEdges(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);
        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);
        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 7 in the single-row group: only cell 1 takes selectedColor.
     */
    void highlightGridCornerOne(){

        cellOne1.setBackgroundColor(selectedColor);
        cellOne2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.VISIBLE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 5 in the two-row group: paints the pair 2 and 5 and clears the other four.
     */
    void highlightGridBandTwo(){

        cellTwo1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo2.setBackgroundColor(selectedColor);
        cellTwo3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo5.setBackgroundColor(selectedColor);
        cellTwo6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 13 in the two-row group: paints 1, 3 and 5, leaving 2, 4 and 6 transparent.
     */
    void highlightGridVShape(){

        cellTwo1.setBackgroundColor(selectedColor);
        cellTwo2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo3.setBackgroundColor(selectedColor);
        cellTwo4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo5.setBackgroundColor(selectedColor);
        cellTwo6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);

    }


  /*private methods*/

    /*method for initialize all object and related for ui*/
    private void initViews() {

        // Every lookup below needs setContentView to have run first; onCreate calls this right
        // after it, and later code uses these fields with no null checks.
        createButton = (ImageView) findViewById(R.id.create);


        svBar=(SVBar) findViewById(R.id.svbar);
        opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        // Opacity is set here, before onCreate links this bar to the color picker.
        opacityBar.setOpacity(90);

        colorPicker=(ColorPicker)findViewById(R.id.picker);

        photoView=(TouchImageView)findViewById(R.id.touch_imageview);

        topBarLayout=(LinearLayout)findViewById(R.id.laytop);
        backButton=(ImageView)findViewById(R.id.back);

        sizeMakerLayout=(RelativeLayout)findViewById(R.id.rel_size_maker);
        sizeViewLayout=(RelativeLayout)findViewById(R.id.rel_size_view);


        row3x3Layout=(RelativeLayout)findViewById(R.id.relfor3x3);
        cellThree1=(ImageView)findViewById(R.id.imgcon_three1);
        cellThree2=(ImageView)findViewById(R.id.imgcon_three2);
        cellThree3=(ImageView)findViewById(R.id.imgcon_three3);
        cellThree4=(ImageView)findViewById(R.id.imgcon_three4);
        cellThree5=(ImageView)findViewById(R.id.imgcon_three5);
        cellThree6=(ImageView)findViewById(R.id.imgcon_three6);
        cellThree7=(ImageView)findViewById(R.id.imgcon_three7);
        cellThree8=(ImageView)findViewById(R.id.imgcon_three8);
        cellThree9=(ImageView)findViewById(R.id.imgcon_three9);
        dividerThreeLayout=(RelativeLayout)findViewById(R.id.rel_divider_3);


        row3x2Layout=(RelativeLayout)findViewById(R.id.relfor3x2);
        cellTwo1=(ImageView)findViewById(R.id.imgcon_two1);
        cellTwo2=(ImageView)findViewById(R.id.imgcon_two2);
        cellTwo3=(ImageView)findViewById(R.id.imgcon_two3);
        cellTwo4=(ImageView)findViewById(R.id.imgcon_two4);
        cellTwo5=(ImageView)findViewById(R.id.imgcon_two5);
        cellTwo6=(ImageView)findViewById(R.id.imgcon_two6);
        dividerTwoLayout=(RelativeLayout)findViewById(R.id.rel_divider_2);


        row3x1Layout=(RelativeLayout)findViewById(R.id.relfor3x1);
        cellOne1=(ImageView)findViewById(R.id.imgcon_one1);
        cellOne2=(ImageView)findViewById(R.id.imgcon_one2);
        cellOne3=(ImageView)findViewById(R.id.imgcon_one3);

        // This divider is not toggled by the layout methods; AlbumSaveTask hides it before the
        // capture.
        verticalDividerLayout=(RelativeLayout)findViewById(R.id.rel_devider_varticle);

        watermarkView=(ImageView)findViewById(R.id.imgcon_watermark);

        bottomLayout=(LinearLayout)findViewById(R.id.rel_bottom);

        colorSelectLayout=(RelativeLayout)findViewById(R.id.reltiv_colorselect);

        colorRow1=(RelativeLayout)findViewById(R.id.rel_setcolor1);
        colorRow1Swatch=(ImageView)findViewById(R.id.relcolor1);
        colorRow1Icon=(ImageView)findViewById(R.id.imgcon_colorselect1);

        colorRow2=(RelativeLayout)findViewById(R.id.rel_setcolor2);
        colorRow2Swatch=(ImageView)findViewById(R.id.relcolor2);
        colorRow2Icon=(ImageView)findViewById(R.id.imgcon_colorselect2);

        colorRow3=(RelativeLayout)findViewById(R.id.rel_setcolor3);
        colorRow3Swatch=(ImageView)findViewById(R.id.relcolor3);
        colorRow3Icon=(ImageView)findViewById(R.id.imgcon_colorselect3);

        colorRow4=(RelativeLayout)findViewById(R.id.rel_setcolor4);
        colorRow4Swatch=(ImageView)findViewById(R.id.relcolor4);
        colorRow4Icon=(ImageView)findViewById(R.id.imgcon_colorselect4);

        colorRow5=(RelativeLayout)findViewById(R.id.rel_setcolor5);
        colorRow5Swatch=(ImageView)findViewById(R.id.relcolor5);
        colorRow5Icon=(ImageView)findViewById(R.id.imgcon_colorselect5);

        colorRow6=(RelativeLayout)findViewById(R.id.rel_setcolor6);
        colorRow6Swatch=(ImageView)findViewById(R.id.relcolor6);
        colorRow6Icon=(ImageView)findViewById(R.id.imgcon_colorselect6);

        colorRow7=(RelativeLayout)findViewById(R.id.rel_setcolor7);
        colorRow7Swatch=(ImageView)findViewById(R.id.relcolor7);
        colorRow7Icon=(ImageView)findViewById(R.id.imgcon_colorselect7);

        colorRow8=(RelativeLayout)findViewById(R.id.rel_setcolor8);
        colorRow8Swatch=(ImageView)findViewById(R.id.relcolor8);
        colorRow8Icon=(ImageView)findViewById(R.id.imgcon_colorselect8);

        colorRow9=(RelativeLayout)findViewById(R.id.rel_setcolor9);
        colorRow9Swatch=(ImageView)findViewById(R.id.relcolor9);
        colorRow9Icon=(ImageView)findViewById(R.id.imgcon_colorselect9);

        // Row 11 gets only a click target and an icon; no swatch view is looked up for it.
        colorRow10=(RelativeLayout)findViewById(R.id.rel_setcolor10);
        colorRow11=(RelativeLayout)findViewById(R.id.rel_setcolor11);
        colorRow10Swatch=(ImageView)findViewById(R.id.relcolor10);
        colorRow10Icon=(ImageView)findViewById(R.id.imgcon_colorselect10);

        colorRow11Icon=(ImageView)findViewById(R.id.imgcon_colorselect11);

        colorIcon=(ImageView)findViewById(R.id.coloricon);

        imageScroller=(HorizontalScrollView)findViewById(R.id.hsv_images);

        // All eleven rows and colorIcon share the single colorClickListener instance built with
        // this activity.
        colorRow1.setOnClickListener(colorClickListener);
        colorRow2.setOnClickListener(colorClickListener);
        colorRow3.setOnClickListener(colorClickListener);
        colorRow4.setOnClickListener(colorClickListener);
        colorRow5.setOnClickListener(colorClickListener);
        colorRow6.setOnClickListener(colorClickListener);
        colorRow7.setOnClickListener(colorClickListener);
        colorRow8.setOnClickListener(colorClickListener);
        colorRow9.setOnClickListener(colorClickListener);
        colorRow10.setOnClickListener(colorClickListener);
        colorRow11.setOnClickListener(colorClickListener);
        // The create button goes through this activity's onClick, which opens the album name
        // dialog.
        createButton.setOnClickListener(this);
        colorIcon.setOnClickListener(colorClickListener);

        patternView1=(ImageView)findViewById(R.id.img_ptn_1);
        patternView2=(ImageView)findViewById(R.id.img_ptn_2);
        patternView3=(ImageView)findViewById(R.id.img_ptn_3);
        patternView4=(ImageView)findViewById(R.id.img_ptn_4);
        patternView5=(ImageView)findViewById(R.id.img_ptn_5);
        patternView6=(ImageView)findViewById(R.id.img_ptn_6);
        patternView7=(ImageView)findViewById(R.id.img_ptn_7);
        patternView8=(ImageView)findViewById(R.id.img_ptn_8);
        patternView9=(ImageView)findViewById(R.id.img_ptn_9);
        patternView10=(ImageView)findViewById(R.id.img_ptn_10);
        patternView11=(ImageView)findViewById(R.id.img_ptn_11);
        patternView12=(ImageView)findViewById(R.id.img_ptn_12);
        patternView13=(ImageView)findViewById(R.id.img_ptn_13);
        patternView14=(ImageView)findViewById(R.id.img_ptn_14);
        patternView15=(ImageView)findViewById(R.id.img_ptn_15);
        patternView16=(ImageView)findViewById(R.id.img_ptn_16);
        patternView17=(ImageView)findViewById(R.id.img_ptn_17);
        patternView18=(ImageView)findViewById(R.id.img_ptn_18);
        patternView19=(ImageView)findViewById(R.id.img_ptn_19);
        patternView20=(ImageView)findViewById(R.id.img_ptn_20);
        patternView21=(ImageView)findViewById(R.id.img_ptn_21);
        patternView22=(ImageView)findViewById(R.id.img_ptn_22);
        patternView23=(ImageView)findViewById(R.id.img_ptn_23);
        patternView24=(ImageView)findViewById(R.id.img_ptn_24);
        patternView25=(ImageView)findViewById(R.id.img_ptn_25);
        patternView26=(ImageView)findViewById(R.id.img_ptn_26);
        patternView27=(ImageView)findViewById(R.id.img_ptn_27);
        patternView28=(ImageView)findViewById(R.id.img_ptn_28);
        patternView29=(ImageView)findViewById(R.id.img_ptn_29);
        patternView30=(ImageView)findViewById(R.id.img_ptn_30);
        patternView31=(ImageView)findViewById(R.id.img_ptn_31);
        patternView32=(ImageView)findViewById(R.id.img_ptn_32);
        patternView33=(ImageView)findViewById(R.id.img_ptn_33);


        // Every thumbnail shares one patternClickListener; selectPattern is what applies a chosen
        // pattern number.
        patternView1.setOnClickListener(patternClickListener);
        patternView2.setOnClickListener(patternClickListener);
        patternView3.setOnClickListener(patternClickListener);
        patternView4.setOnClickListener(patternClickListener);
        patternView5.setOnClickListener(patternClickListener);
        patternView6.setOnClickListener(patternClickListener);
        patternView7.setOnClickListener(patternClickListener);
        patternView8.setOnClickListener(patternClickListener);
        patternView9.setOnClickListener(patternClickListener);
        patternView10.setOnClickListener(patternClickListener);
        patternView11.setOnClickListener(patternClickListener);
        patternView12.setOnClickListener(patternClickListener);
        patternView13.setOnClickListener(patternClickListener);
        patternView14.setOnClickListener(patternClickListener);
        patternView15.setOnClickListener(patternClickListener);
        patternView16.setOnClickListener(patternClickListener);
        patternView17.setOnClickListener(patternClickListener);
        patternView18.setOnClickListener(patternClickListener);
        patternView19.setOnClickListener(patternClickListener);
        patternView20.setOnClickListener(patternClickListener);
        patternView21.setOnClickListener(patternClickListener);
        patternView22.setOnClickListener(patternClickListener);
        patternView23.setOnClickListener(patternClickListener);
        patternView24.setOnClickListener(patternClickListener);
        patternView25.setOnClickListener(patternClickListener);
        patternView26.setOnClickListener(patternClickListener);
        patternView27.setOnClickListener(patternClickListener);
        patternView28.setOnClickListener(patternClickListener);
        patternView29.setOnClickListener(patternClickListener);
        patternView30.setOnClickListener(patternClickListener);
        patternView31.setOnClickListener(patternClickListener);
        patternView32.setOnClickListener(patternClickListener);
        patternView33.setOnClickListener(patternClickListener);

        recycleLayout=(RelativeLayout)findViewById(R.id.reltiv_recycle);
        stickerRecycler=(RecyclerView)findViewById(R.id.recycler);
        // Horizontal, non-reversed layout so the sticker assets scroll sideways in asset order.
        stickerRecycler.setLayoutManager(new LinearLayoutManager(CreateGridActivity.this,LinearLayoutManager.HORIZONTAL,false));

        // The four bottom-bar buttons all route to onClick, which switches the tab indicators and
        // panels by view id.
        imagesButtonLayout=(LinearLayout)findViewById(R.id.reltiv_bt_images);
        framesButton=(ImageView) findViewById(R.id.imgcon_frame);
        framesButton.setOnClickListener(this);
         colorButtonLayout=(LinearLayout)findViewById(R.id.reltiv_bt_color);
         colorButton=(ImageView)findViewById(R.id.imgcon_colo);
         colorButton.setOnClickListener(this);
         textButtonLayout=(LinearLayout)findViewById(R.id.reltiv_bt_text);
         textButton=(ImageView)findViewById(R.id.imgcon_txt);
         textButton.setOnClickListener(this);

         stickerButtonLayout=(LinearLayout)findViewById(R.id.reltiv_bt_sticker);
         stickerButton=(ImageView)findViewById(R.id.imgcon_sticker);
         stickerButton.setOnClickListener(this);

        colorDialogLayout=(RelativeLayout)findViewById(R.id.rel_colordialog);

        // Both color dialog buttons route to onClick: close only hides the dialog, choose also
        // applies the picked color.
        chooseColorButton=(AppCompatButton)findViewById(R.id.bt_choose_clor);
        closeDialogButton=(AppCompatButton)findViewById(R.id.bt_closedialog);
        chooseColorButton.setOnClickListener(this);
        closeDialogButton.setOnClickListener(this);

    }

    /*Method for read available stickers in asset*/
    private String[] listStickerAssets() throws IOException {
        String[] list = getAssets().list("strickers");
        for (int i = 0; i < list.length; i++) {
            list[i]="file:///android_asset/strickers/"+list[i];
        }
        return list;
    }


    /*Alert for want user's input the album name*/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showAlbumNameDialog() {
        // A themed builder is used on Lollipop and later, the default theme before that.
        android.support.v7.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        } else {
            builder = new android.support.v7.app.AlertDialog.Builder(this );
        }
        // Inflated with no parent, so the layout's root parameters come from the dialog that hosts
        // it.
        albumConfirmView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_alert_layout,null);

        builder.setView(albumConfirmView);
        final MobEditView albumName =(MobEditView) albumConfirmView.findViewById(R.id.album);

        // The positive listener gets the name field so it can read the album name when "Create" is
        // tapped; the negative listener gets only this activity.
        builder.setPositiveButton("Create", new AlbumNameConfirmListener(this,albumName));
        builder.setNegativeButton("Cancel", new AlbumNameCancelListener(this));

        builder.create().show();
    }


    /*common methods*/

    /*Method for load asset images*/
    public static Bitmap loadAssetBitmap(Context context, String path) {
        // Returns the decoded bitmap, or null when the asset cannot be opened or read (the
        // IOException is swallowed) or when BitmapFactory cannot decode it; the stream is closed
        // by try-with-resources in every case.
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /*Method for take the screenshot of a view*/
    public static Bitmap captureView(View view) {
        // The bitmap takes the view's current laid-out size, so the view must already have been
        // measured; Bitmap.createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            // The background goes onto the canvas first, or white when there is none, so
            // transparent areas of the view come out filled rather than clear.
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /*method for show the keyboard on screen*/
    public static void showKeyboard(Activity activity) {
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing this
        // hides it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /*This method splits the layout into rows x columns tiles*/
    private void splitIntoTiles(RelativeLayout askedlayout, int tilesRequested) {

        /*Create bitmaps from layouts*/
        Bitmap cropViewPhoto = captureView(askedlayout);
        // Scaling to the capture's own width and height gives a bitmap of the same size; the tiles
        // are all cut from this one.
        Bitmap fullBitmap = Bitmap.createScaledBitmap(cropViewPhoto, cropViewPhoto.getWidth(), cropViewPhoto.getHeight(), true);

        int y = 0,x=0;
        int splitHeight,splitWidth;


        // Integer division drops any remainder: with a 1080×1080 capture and 3×3, each tile is
        // 360×360; with a width of 1081 the tiles stay 360 wide and the last pixel column is in no
        // tile.
        splitHeight= cropViewPhoto.getHeight()/rows;
        splitWidth= cropViewPhoto.getWidth()/columns;
        // Tiles are made row by row, left to right within a row: for 2×3 at 360 px the origins are
        // (0,0), (360,0), (720,0), (0,360), (360,360), (720,360).
        for(int rowIndex=0;rowIndex<rows;rowIndex++){
            for(int columnIndex=0;columnIndex<columns;columnIndex++){
                // Each task gets its own x, y, width and height. Its work runs here, on the save
                // task's thread, so the tile is written before the save task finishes.
                new SaveGridImageTask(this,fullBitmap, x, y, splitWidth, splitHeight).doInBackground();

                // Moves to the next column's left edge within the same row.
                x+=splitWidth;
            }
            // Back to the left edge before moving down one tile height, so each row starts at x =
            // 0.
            x=0;
            y+=splitHeight;
        }
        // This runs once every tile has been written.
        savedTileCount = 0;


    }

    /**
     * Turns edit mode off on the previous sticker before turning it on for the new one, so at most
     * one sticker is in edit mode; nextSticker must not be null.
     */
    private void setActiveSticker(EditableImageView nextSticker) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        activeSticker = nextSticker;
        activeSticker.setInEdit(true);
    }

    /**
     * Makes a sticker from MediaHelper.cachedBitmap, so the caller must set that bitmap first, as
     * onActivityResult does with the rendered text.
     */
    final void addSticker() {
        final EditableImageView stickerView = new EditableImageView(CreateGridActivity.this);
        stickerView.setBitmap(MediaHelper.cachedBitmap);
        stickerView.setOperationListener(new GridItemCallback(this,stickerView));

        // The sticker fills the whole canvas and is added after earlier children, so it draws
        // above the grid cells and above earlier stickers.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sizeViewLayout.addView(stickerView, layoutParams);

        // Kept in the list and then made active, which takes the previously active sticker out of
        // edit mode.
        stickerViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Stores the number first so the choose-color button can replay it; each case then moves the
     * thumbnail highlight, sizes the canvas and sets rows, columns and tileCount, then paints
     * cells. A number outside 1 to 33 only stores the index. Example: 20 gives three rows and
     * paints cells 3, 6 and 9.
     */
    void selectPattern(int displayedPattern){

        patternIndex=displayedPattern;

        // Cases 1, 4, 7, 8 and 9 use one row; 2, 5 and 10 to 14 use two rows; 3, 6 and 15 to 33
        // use three rows, so each highlight method always matches the row group its layout call
        // sizes.
        switch (displayedPattern){

            case 1:

                swapPatternHighlight(currentPatternView,patternView1);
                currentPatternView=patternView1;
                setSingleRowLayout();
                highlightLayoutOne();
                break;
            case 2:
                swapPatternHighlight(currentPatternView,patternView2);
                currentPatternView=patternView2;
                setTwoRowLayout();
                highlightLayoutTwoClear();
                break;
            case 3:
                swapPatternHighlight(currentPatternView,patternView3);
                currentPatternView=patternView3;
                setThreeRowLayout();
                highlightGridClear();
                break;
            case 4:
                swapPatternHighlight(currentPatternView,patternView4);
                currentPatternView=patternView4;
                setSingleRowLayout();
                highlightLayoutOneB();
                break;
            case 5:
                swapPatternHighlight(currentPatternView,patternView5);
                currentPatternView=patternView5;
                setTwoRowLayout();
                highlightGridBandTwo();
                break;
            case 6:
                swapPatternHighlight(currentPatternView,patternView6);
                currentPatternView=patternView6;
                setThreeRowLayout();
                highlightLayoutThreeJ();
                break;
            case 7:
                swapPatternHighlight(currentPatternView,patternView7);
                currentPatternView=patternView7;
                setSingleRowLayout();
                highlightGridCornerOne();
                break;
            case 8:
                swapPatternHighlight(currentPatternView,patternView8);
                currentPatternView=patternView8;
                setSingleRowLayout();
                highlightLayoutOneC();
                break;
            case 9:
                swapPatternHighlight(currentPatternView,patternView9);
                currentPatternView=patternView9;
                setSingleRowLayout();
                highlightLayoutOneD();
                break;
            case 10:
                swapPatternHighlight(currentPatternView,patternView10);
                currentPatternView=patternView10;
                setTwoRowLayout();
                highlightLayoutTwoA();
                break;
            case 11:
                swapPatternHighlight(currentPatternView,patternView11);
                currentPatternView=patternView11;
                setTwoRowLayout();
                highlightLayoutTwoB();
                break;
            case 12:
                swapPatternHighlight(currentPatternView,patternView12);
                currentPatternView=patternView12;
                setTwoRowLayout();
                highlightLayoutTwoC();
                break;
            case 13:
                swapPatternHighlight(currentPatternView,patternView13);
                currentPatternView=patternView13;
                setTwoRowLayout();
                highlightGridVShape();
                break;
            case 14:
                swapPatternHighlight(currentPatternView,patternView14);
                currentPatternView=patternView14;
                setTwoRowLayout();
                highlightLayoutTwoE();
                break;
            case 15:
                swapPatternHighlight(currentPatternView,patternView15);
                currentPatternView=patternView15;
                setThreeRowLayout();
                highlightLayoutThreeA();
                break;
            case 16:
                swapPatternHighlight(currentPatternView,patternView16);
                currentPatternView=patternView16;
                setThreeRowLayout();
                highlightLayoutThreeB();
                break;
            case 17:
                swapPatternHighlight(currentPatternView,patternView17);
                currentPatternView=patternView17;
                setThreeRowLayout();
                highlightLayoutThreeC();
                break;
            case 18:
                swapPatternHighlight(currentPatternView,patternView18);
                currentPatternView=patternView18;
                setThreeRowLayout();
                highlightLayoutThreeD();
                break;
            case 19:
                swapPatternHighlight(currentPatternView,patternView19);
                currentPatternView=patternView19;
                setThreeRowLayout();
                highlightLayoutThreeE();
                break;
            case 20:
                swapPatternHighlight(currentPatternView,patternView20);
                currentPatternView=patternView20;
                setThreeRowLayout();
                highlightGridRightColumn();
                break;
            case 21:
                swapPatternHighlight(currentPatternView,patternView21);
                currentPatternView=patternView21;
                setThreeRowLayout();
                highlightLayoutThreeF();
                break;
            case 22:
                swapPatternHighlight(currentPatternView,patternView22);
                currentPatternView=patternView22;
                setThreeRowLayout();
                highlightLayoutThreeG();
                break;
            case 23:
                swapPatternHighlight(currentPatternView,patternView23);
                currentPatternView=patternView23;
                setThreeRowLayout();
                highlightLayoutThreeH();
                break;
            case 24:
                swapPatternHighlight(currentPatternView,patternView24);
                currentPatternView=patternView24;
                setThreeRowLayout();
                highlightLayoutThreeI();
                break;
            case 25:
                swapPatternHighlight(currentPatternView,patternView25);
                currentPatternView=patternView25;
                setThreeRowLayout();
                highlightLayoutThreeK();
                break;
            case 26:
                swapPatternHighlight(currentPatternView,patternView26);
                currentPatternView=patternView26;
                setThreeRowLayout();
                highlightLayoutThreeL();
                break;
            case 27:
                swapPatternHighlight(currentPatternView,patternView27);
                currentPatternView=patternView27;
                setThreeRowLayout();
                highlightLayoutThreeM();
                break;
            case 28:
                swapPatternHighlight(currentPatternView,patternView28);
                currentPatternView=patternView28;
                setThreeRowLayout();
                highlightLayoutThreeN();
                break;
            case 29:
                swapPatternHighlight(currentPatternView,patternView29);
                currentPatternView=patternView29;
                setThreeRowLayout();
                highlightLayoutThreeO();
                break;
            case 30:
                swapPatternHighlight(currentPatternView,patternView30);
                currentPatternView=patternView30;
                setThreeRowLayout();
                highlightGridRightAndBottomEdges();
                break;
            case 31:
                swapPatternHighlight(currentPatternView,patternView31);
                currentPatternView=patternView31;
                setThreeRowLayout();
                highlightGridLeftAndBottomEdges();
                break;
            case 32:
                swapPatternHighlight(currentPatternView,patternView32);
                currentPatternView=patternView32;
                setThreeRowLayout();
                highlightGridTopAndLeftEdges();
                break;
            case 33:
                swapPatternHighlight(currentPatternView,patternView33);
                currentPatternView=patternView33;
                setThreeRowLayout();
                highlightGridTopAndRightEdges();
                break;

        }

    }

    /**
     * Hides the first view and shows the second; passing the same view twice leaves it visible,
     * since the second call wins.
     */
    void swapHighlight(ImageView previousview,ImageView currentView){
        previousview.setVisibility(View.GONE);
        currentView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the album folder under albumRootPath; if a file or folder of that name already exists
     * it only shows a toast and saves nothing.
     */
    void createAlbum(String albumName){

        /*make new directory for our mosuic*/
        File albumFolder=new File(albumRootPath+"/"+albumName);

        if(albumFolder.exists()){
            Toast.makeText(CreateGridActivity.this,"This name already taken by another album, Choose other name.",Toast.LENGTH_SHORT).show();
        }else {
            // mkdir creates only the last folder level, so it relies on onCreate having made
            // albumRootPath; its result is not checked.
            albumFolder.mkdir();
            // Set before the task starts, because onPostExecute passes albumPath to the share
            // screen.
            albumPath =albumFolder.getAbsolutePath();
            // AsyncTask.execute is called from the main thread here, as the framework requires.
            new AlbumSaveTask().execute();
        }

    }

    /**
     * Showing forces the keyboard through a toggle; hiding uses the focused view's window token,
     * so it needs some view to have focus, because getCurrentFocus() is dereferenced.
     */
    public void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        else imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * One row of three: with screenWidth 1080 the canvas becomes 1080 wide and 360 high, so the
     * three tiles come out 360×360.
     */
    void setSingleRowLayout(){

        rows=1;columns=3;
        tileCount =3;

        int standardHeight=screenWidth/3;

        layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1*standardHeight);
        sizeViewLayout.setLayoutParams(layoutParams);
        dividerTwoLayout.setVisibility(View.GONE);
        dividerThreeLayout.setVisibility(View.GONE);
        dividerThreeLayout.setVisibility(View.GONE);
        // setLayoutParams already requests a new layout; these two calls also refresh drawable
        // state and queue a redraw from any thread.
        sizeViewLayout.refreshDrawableState();
        sizeViewLayout.postInvalidate();

    }

    /**
     * Starts a new LoadAssetTask for the given position on each call; calls are not deduplicated.
     */
    public void loadPhotoTile(int position) {
        new LoadAssetTask(this,position).execute();



    }

    /**
     * Clears the previous thumbnail's background before setting the highlight on the new one, so
     * when both are the same view, as when a pattern is replayed after a color change, it stays
     * highlighted.
     */
    void swapPatternHighlight(ImageView preView,ImageView currentView){
        preView.setBackgroundResource(android.R.color.transparent);
        currentView.setBackgroundResource(R.drawable.showback);

    }

    /**
     * Two rows of three: with screenWidth 1080 the canvas is 720 high and tileCount is 6; the
     * two-row divider is shown and the three-row one hidden.
     */
    void setTwoRowLayout(){

        rows=2;columns=3;
        tileCount =6;

        int standardHeight=screenWidth/3;

        layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2*standardHeight);
        sizeViewLayout.setLayoutParams(layoutParams);
        dividerThreeLayout.setVisibility(View.GONE);
        dividerTwoLayout.setVisibility(View.VISIBLE);
        sizeViewLayout.refreshDrawableState();
        sizeViewLayout.postInvalidate();
    }

    /**
     * Three rows of three: with screenWidth 1080 the canvas is 1080×1080, a square cut into nine
     * 360×360 tiles.
     */
    void setThreeRowLayout(){

        rows=3;columns=3;
        tileCount =9;

        int standardHeight=screenWidth/3;

        layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3*standardHeight);
        sizeViewLayout.setLayoutParams(layoutParams);
        dividerTwoLayout.setVisibility(View.GONE);
        dividerThreeLayout.setVisibility(View.VISIBLE);
        sizeViewLayout.refreshDrawableState();
        sizeViewLayout.postInvalidate();

    }

    /**
     * Pattern 1: all three single-row cells transparent.
     */
    void highlightLayoutOne(){

        cellOne1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne3.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        row3x1Layout.setVisibility(View.VISIBLE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 4: only the middle single-row cell, 2, is painted.
     */
    void highlightLayoutOneB(){

        cellOne1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne2.setBackgroundColor(selectedColor);
        cellOne3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.VISIBLE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 8: the outer single-row cells 1 and 3 are painted, the middle one is clear.
     */
    void highlightLayoutOneC(){

        cellOne1.setBackgroundColor(selectedColor);
        cellOne2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne3.setBackgroundColor(selectedColor);

        row3x1Layout.setVisibility(View.VISIBLE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 9: only cell 3 of the single row is painted.
     */
    void highlightLayoutOneD(){

        cellOne1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellOne3.setBackgroundColor(selectedColor);

        row3x1Layout.setVisibility(View.VISIBLE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 2: all six two-row cells transparent.
     */
    void highlightLayoutTwoClear(){

        cellTwo1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 10: paints the pair 1 and 4.
     */
    void highlightLayoutTwoA(){

        cellTwo1.setBackgroundColor(selectedColor);
        cellTwo2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo4.setBackgroundColor(selectedColor);
        cellTwo5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);


    }

    /**
     * Pattern 11: paints the pair 3 and 6.
     */
    void highlightLayoutTwoB(){

        cellTwo1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo3.setBackgroundColor(selectedColor);
        cellTwo4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo6.setBackgroundColor(selectedColor);

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);


    }

    /**
     * Pattern 12: paints 1, 3, 4 and 6 and leaves the pair 2 and 5 clear.
     */
    void highlightLayoutTwoC(){

        cellTwo1.setBackgroundColor(selectedColor);
        cellTwo2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo3.setBackgroundColor(selectedColor);
        cellTwo4.setBackgroundColor(selectedColor);
        cellTwo5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo6.setBackgroundColor(selectedColor);

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 14: paints 2, 4 and 6, the mirror of highlightGridVShape's 1, 3 and 5.
     */
    void highlightLayoutTwoE(){

        cellTwo1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo2.setBackgroundColor(selectedColor);
        cellTwo3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo4.setBackgroundColor(selectedColor);
        cellTwo5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellTwo6.setBackgroundColor(selectedColor);

        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.VISIBLE);
        row3x3Layout.setVisibility(View.GONE);

    }

    /**
     * Pattern 15: paints the top row 1 to 3 and the bottom row 7 to 9, leaving the middle row
     * clear.
     */
    void highlightLayoutThreeA(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);
        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 16: paints only the top row, 1 to 3.
     */
    void highlightLayoutThreeB(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);
        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 17: paints only the middle row, 4 to 6.
     */
    void highlightLayoutThreeC(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(selectedColor);
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 18: paints the middle and bottom rows, 4 to 9.
     */
    void highlightLayoutThreeD(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(selectedColor);
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 19: paints only the bottom row, 7 to 9.
     */
    void highlightLayoutThreeE(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 20: paints the right column, 3, 6 and 9.
     */
    void highlightGridRightColumn(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(selectedColor);

        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 21: paints the middle and right columns, leaving 1, 4 and 7 clear.
     */
    void highlightLayoutThreeF(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);

        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(selectedColor);
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 22: paints the middle column, 2, 5 and 8.
     */
    void highlightLayoutThreeG(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(selectedColor);
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 23: paints the left column, 1, 4 and 7.
     */
    void highlightLayoutThreeH(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 24: paints the left and right columns and leaves the middle column clear.
     */
    void highlightLayoutThreeI(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(selectedColor);

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 6: paints the four corners and the center, 1, 3, 5, 7 and 9.
     */
    void highlightLayoutThreeJ(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(selectedColor);

        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(selectedColor);
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 25: paints the four edge middles, 2, 4, 6 and 8, the complement of pattern 6 without
     * the center.
     */
    void highlightLayoutThreeK(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 26: paints all cells but the center, 5.
     */
    void highlightLayoutThreeL(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 27: paints only the center cell, 5.
     */
    void highlightLayoutThreeM(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree5.setBackgroundColor(selectedColor);
        cellThree6.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 28: paints 1, 2, 4, 6, 8 and 9, leaving 3, 5 and 7 clear.
     */
    void highlightLayoutThreeN(){

        cellThree1.setBackgroundColor(selectedColor);
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(selectedColor);
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Pattern 29: paints 2, 3, 4, 6, 7 and 8, leaving 1, 5 and 9 clear.
     */
    void highlightLayoutThreeO(){

        cellThree1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree2.setBackgroundColor(selectedColor);
        cellThree3.setBackgroundColor(selectedColor);

        cellThree4.setBackgroundColor(selectedColor);
        cellThree5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cellThree6.setBackgroundColor(selectedColor);

        cellThree7.setBackgroundColor(selectedColor);
        cellThree8.setBackgroundColor(selectedColor);
        cellThree9.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        row3x1Layout.setVisibility(View.GONE);
        row3x2Layout.setVisibility(View.GONE);
        row3x3Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Set by the first back press; it is false at start and is only cleared outside onBackPressed.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // The first press only sets the flag and shows a toast. A press while the flag is set
        // closes the color dialog if it is visible, and otherwise runs the default back action.
        if (backPressedOnce) {
            if (colorDialogLayout.getVisibility()==View.VISIBLE){
                colorDialogLayout.setVisibility(View.GONE);
            }else {
            super.onBackPressed();
            }
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please Tap BACK Again To Exit!", Toast.LENGTH_SHORT).show();
            // Created on the main thread, so the Handler uses the main looper and the runnable
            // runs there 1500 ms later with this activity.
            new Handler().postDelayed(new ResetFlagRunnable(this), 1500);
        }
    }

    /**
     * Draws one line of text at 50 px in the asset font into a new bitmap;
     * Typeface.createFromAsset throws when the font asset is missing, which onActivityResult
     * catches.
     */
    public Bitmap renderText(String text, int foreColor, String fontPath) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));

        paint.setTextSize(50.0f);
        paint.setColor(foreColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent() is negative, so negating it gives the baseline's distance from the top; e.g. an
        // ascent of -46.4 puts the baseline at y 46.4.
        float baseline =  -paint.ascent();
        int width = (int) (paint.measureText(text) + 0.5f); // round
        // Height is baseline plus descent plus 5.5, truncated: 46.4 + 12.2 + 5.5 = 64.1 gives 64;
        // the bitmap is then 30 px larger in each dimension, 94 high here.
        int height = (int) (baseline + paint.descent() + 5.5f);
        Bitmap bitmap = Bitmap.createBitmap(width+30, height+30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Text starts at x 0, so the 30 px of padding all lies to the right and below the text.
        canvas.drawText(text, 0, baseline, paint);
        return bitmap;
    }

    void clearTempFiles() {
            // Removes the files in MediaHelper.cachedPath + "/temp"; if that path is not a
            // directory nothing happens.
            String tmpPath = MediaHelper.cachedPath + "/temp";
            File fileTmp = new File(tmpPath);
            if (fileTmp.isDirectory()) {
                // listFiles returns null on an I/O error, which the null check turns into a no-op.
                File[] files = fileTmp.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].exists()) {
                            // Each file's media store entry goes first, then the file is deleted;
                            // the delete result is ignored, so a file that cannot be deleted is
                            // skipped without notice.
                            MediaHelper.removeFromMediaStore(this, files[i], "image/*");
                            files[i].delete();}}}

            }}

    /**
     * Saves the current canvas as an album of tiles. onPreExecute hides the divider overlays so
     * they are not part of the capture. doInBackground writes the tiles. onPostExecute opens
     * the share screen for albumPath.
     */
    class AlbumSaveTask extends AsyncTask<Void,Void,Boolean> {

        /**
         * Runs on a worker thread; the capture of sizeViewLayout and all tile writes happen inside
         * this one call.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            splitIntoTiles(sizeViewLayout,tileCount);

            // Returns null, so onPostExecute receives a null Boolean; onPostExecute does not read
            // it.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismissed on the main thread after every tile is written and before the temp files
            // are cleared.
            progressDialog.dismiss();

            clearTempFiles();

            // The share screen gets the album folder under the "albumpath" key.
            Intent shareIntent = new Intent(getApplicationContext(), GridShareActivity.class);
            shareIntent.putExtra("albumpath", albumPath);
            System.gc();
            // This activity ends here, so the dividers hidden in onPreExecute are never shown
            // again.
            finish();
            startActivity(shareIntent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread before doInBackground, so the dialog and the
            // hidden dividers are in place before the capture.
            progressDialog.show();

            dividerTwoLayout.setVisibility(View.GONE);
            dividerThreeLayout.setVisibility(View.GONE);
            verticalDividerLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // Each bottom-bar tab shows exactly one of the four indicator views (the other three are
        // INVISIBLE, so the bar keeps its spacing) and shows at most one panel out of the image
        // scroller, the color strip and the sticker list.
        switch (v.getId()) {
            case R.id.imgcon_frame:
                findViewById(R.id.vframe).setVisibility(View.VISIBLE);
                findViewById(R.id.vcolor).setVisibility(View.INVISIBLE);
                findViewById(R.id.vtext).setVisibility(View.INVISIBLE);
                findViewById(R.id.vsticker).setVisibility(View.INVISIBLE);
                imageScroller.setVisibility(View.VISIBLE);
                colorSelectLayout.setVisibility(View.GONE);
                recycleLayout.setVisibility(View.GONE);
                break;
            case R.id.imgcon_colo:
                findViewById(R.id.vframe).setVisibility(View.INVISIBLE);
                findViewById(R.id.vcolor).setVisibility(View.VISIBLE);
                findViewById(R.id.vtext).setVisibility(View.INVISIBLE);
                findViewById(R.id.vsticker).setVisibility(View.INVISIBLE);
                imageScroller.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.VISIBLE);
                recycleLayout.setVisibility(View.GONE);
                break;
            case R.id.imgcon_txt:
                findViewById(R.id.vframe).setVisibility(View.INVISIBLE);
                findViewById(R.id.vcolor).setVisibility(View.INVISIBLE);
                findViewById(R.id.vtext).setVisibility(View.VISIBLE);
                findViewById(R.id.vsticker).setVisibility(View.INVISIBLE);
                // The text tab changes only the indicators and opens the text screen; its result
                // comes back to onActivityResult under request code 111.
                startActivityForResult(new Intent(CreateGridActivity.this, AddTextActivity.class), 111);
                break;
            case R.id.imgcon_sticker:
                findViewById(R.id.vframe).setVisibility(View.INVISIBLE);
                findViewById(R.id.vcolor).setVisibility(View.INVISIBLE);
                findViewById(R.id.vtext).setVisibility(View.INVISIBLE);
                findViewById(R.id.vsticker).setVisibility(View.VISIBLE);
                imageScroller.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.GONE);
                recycleLayout.setVisibility(View.VISIBLE);
                // The adapter is set on every visit to this tab; it is null if the sticker asset
                // listing failed in onCreate.
                stickerRecycler.setAdapter(stickerAdapter);
                break;
            case R.id.create:
                // Takes the active sticker out of edit mode before the name dialog opens; nothing
                // is done when no sticker has been added.
                if (activeSticker != null)
                    activeSticker.setInEdit(false);
                showAlbumNameDialog();
                // Forces the keyboard up for the name field in the dialog.
                toggleKeyboard(true);
                break;
            case R.id.bt_closedialog:
                colorDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_choose_clor:
                // Stores the picked color, then replays the current pattern so every painted cell
                // takes it; the thumbnail highlight stays, because swapPatternHighlight gets the
                // same view twice.
                selectedColor=colorPicker.getColor();
                colorDialogLayout.setVisibility(View.GONE);
                selectPattern(patternIndex);
                // DST_ATOP keeps the icon's own pixels where it is opaque and puts the chosen
                // color underneath them.
                colorIcon.setColorFilter(colorPicker.getColor(), PorterDuff.Mode.DST_ATOP);
                break;
        }
        // Runs after every case, including the close button and ids that match no case.
        photoView.refreshImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a canceled text screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111: {
                    try {
                        // Reads the "text", "color" and "font" extras; any exception here, such as
                        // a null intent, missing extras or a missing font asset, is caught, the
                        // user is asked to add the text again, and no sticker is added.
                        Bundle extras = data.getExtras();

                        // The rendered text goes into MediaHelper.cachedBitmap because addSticker
                        // reads its bitmap from there.
                        MediaHelper.cachedBitmap = renderText(extras.getString("text"), extras.getInt("color"), extras.getString("font"));

                        addSticker();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Add Text Again!", Toast.LENGTH_SHORT).show();
                        Log.d("St Error", e.toString());
                    }
                }
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gactivity_grid);
        // FLAG_ALT_FOCUSABLE_IM inverts the window's input method focus behavior as set for this
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        prefs = getPreferences(MODE_PRIVATE);

        // The interstitial is set up with the application context and then shown, and the banner
        // gets a default ad request.
        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // initViews must come before everything below, which uses the view fields it sets.
        initViews();

        // Gives swapPatternHighlight a non-null previous view for the first pattern click.
        currentPatternView=patternView1;
        currentColorIcon=colorRow1Icon;

        // Root of all albums; createAlbum makes each album as a direct child of it.
        albumRootPath=Environment.getExternalStorageDirectory().toString()+"/PInstaSave/9Grid Albums";
        /*first create mosaic albums*/
        File file=new File(Environment.getExternalStorageDirectory().toString()+"/PInstaSave");
        // mkdir makes one level at a time, so the app folder is made before the albums folder
        // inside it; both results are unchecked.
        if(!file.exists()){
            file.mkdir();
        }

        File albumsFolder=new File(file.getPath()+"/9Grid Albums");
        if(!albumsFolder.exists()){
            albumsFolder.mkdir();
        }


        // The picker's color follows both bars only after they are added here.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);

        // Created before any sticker can be added through addSticker.
        stickerViews = new ArrayList<>();

        Point point = new Point();

        WindowManager wm = getWindowManager();

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Your Photo Creating...");

        // Display size in pixels; getSize needs API 13, the older getWidth and getHeight serve
        // below that. Both must be set before setSingleRowLayout uses screenWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wm.getDefaultDisplay().getSize(point);
            screenWidth=point.x;
            screenHeight=point.y;
        } else {
            screenWidth=wm.getDefaultDisplay().getWidth();
            screenHeight=wm.getDefaultDisplay().getHeight();
        }

       // The launching intent must carry a "uri" string extra, since getExtras() and the string
       // are used with no null checks.
       String uripath= getIntent().getExtras().getString("uri");
        photoView.setImageURI(Uri.parse(uripath));

        // The starting color is set before the first layout call; setSingleRowLayout here only
        // sizes the canvas, and no cell is painted and no thumbnail highlighted until
        // selectPattern runs.
        selectedColor=getResources().getColor(R.color.dd);
        setSingleRowLayout();



        // Both touch listeners get this activity, for the canvas and for the photo under it.
        sizeViewLayout.setOnTouchListener(new ViewDeselectTouchListener(this));
        photoView.setOnTouchListener(new PhotoDeselectTouchListener(this));
        // If listing the assets throws, the exception is swallowed and stickerPaths and
        // stickerAdapter stay null.
        try {
            stickerPaths = listStickerAssets();
            stickerAdapter = new FilterAdapter(CreateGridActivity.this, stickerPaths);
        } catch (Exception e) {
        }

    }

    int movedStickerIndex=0;

    /**
     * This is set to 0 when splitIntoTiles has written every tile.
     */
    int savedTileCount = 0;

}
