/*
 * Lets the user choose one image through the system content picker, preview it with rotation,
 * mirroring, cropping and brightness/contrast applied, and send it to print with a copy count. The
 * decoded bitmap sits in plain remembered state. Each edit value lives in a State object that is
 * read here through a delegate and also handed to the drawer and action helpers, so those helpers
 * write the same values the preview reads. The preview is built in three derived steps: rotate and
 * mirror into transformedBitmap, crop into displayBitmap, then brightness and contrast as a
 * draw-time color filter. Print status comes from a separate view model and is shown in a bottom
 * sheet composed after the Scaffold.
 */
package com.obvenex.app.ui.printmedia

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import com.obvenex.app.R
import com.obvenex.app.printer.BitmapTransforms
import com.obvenex.app.ui.print.PrintStatusBottomSheet
import com.obvenex.app.ui.print.PrintStatusViewModel
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * The "print picture" tool.
 *
 * Flow:
 *  1. Launches the system image picker once when the screen first opens.
 *  2. Stores the raw Bitmap and resets the transform chain.
 *  3. Lets the user rotate / flip / crop / brightness / contrast.
 *  4. On "Print" hands the image and its settings to [PrintMediaViewModel].
 */

@Composable
fun PrintImageScreen(onBack: () -> Unit) {
    // Context is captured here so the picker callback can open the chosen uri through its content
    // resolver.
    val context = LocalContext.current
    // model is handed to the crop drawer and to the print action. printModel only supplies the
    // status flow and the reset used by the sheet at the end.
    val model: PrintMediaViewModel = hiltViewModel()
    val printModel: PrintStatusViewModel = hiltViewModel()
    val printStatus by printModel.status.collectAsState()

    // The decoded bitmap is held with plain remember, and every preview value below is derived
    // from it.
    var rawBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Each edit value is kept both as a State object and as a delegate. The object is passed to
    // the drawer contents, PrintAction and the copy steppers; the delegate serves reads and writes
    // inside this function.
    val rotationState = rememberSaveable { mutableStateOf(0) }
    var rotation by rotationState
    val mirrorHState = rememberSaveable { mutableStateOf(false) }
    var mirrorH by mirrorHState
    val mirrorVState = rememberSaveable { mutableStateOf(false) }
    var mirrorV by mirrorVState
    // crop starts as NormCrop.FULL, which displayBitmap treats as no crop at all.
    val cropState = remember { mutableStateOf(NormCrop.FULL) }
    var crop by cropState
    val brightnessState = rememberSaveable { mutableStateOf(0) }
    var brightness by brightnessState
    val contrastState = rememberSaveable { mutableStateOf(0) }
    var contrast by contrastState
    // copies starts at 1 and is read-only here; only DecrementCopies and IncrementCopies receive
    // its State.
    val copiesState = rememberSaveable { mutableStateOf(1) }
    val copies by copiesState
    // Only one drawer can show at a time, because all three AnimatedVisibility blocks test this
    // single value. None shows only the toggle row and the action row.
    var currentDrawer by remember { mutableStateOf(ImgDrawer.None) }

    // GetContent returns a single uri, or null when the user backs out. A null uri leaves the
    // current image and all edits untouched.
    val picker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) {
            // A thrown error during open or decode, or a null result from decodeStream, sets
            // rawBitmap to null and the empty state is shown. In every case, as long as the uri
            // is non-null, the transforms below are reset.
            runCatching {
                // If openInputStream itself returns null, use never runs and rawBitmap keeps its
                // previous image, while the transforms below are still reset.
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    rawBitmap = BitmapFactory.decodeStream(stream)
                }
            }.onFailure { rawBitmap = null }
            // Reset transforms when the source changes.
            rotation = 0
            mirrorH = false
            mirrorV = false
            crop = NormCrop.FULL
            brightness = 0
            contrast = 0
            // This way a new image always opens with no tool drawer and with the
            // Change/copies/Print row visible, even if the crop drawer had been hiding it.
            currentDrawer = ImgDrawer.None
        }
    }

    // rememberSaveable keeps this flag across activity recreation. LaunchedEffect(Unit) runs again
    // when the composable re-enters composition, and the flag stops it from opening the picker a
    // second time.
    var pickerLaunched by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        if (!pickerLaunched) {
            pickerLaunched = true
            picker.launch("image/*")
        }
    }

    // Keyed only on the source and the geometric edits, so moving the crop or the
    // brightness/contrast values reuses this bitmap instead of rotating and mirroring again.
    // Rotation is applied first, and the mirror flags act on the already rotated image.
    val transformedBitmap = remember(rawBitmap, rotation, mirrorH, mirrorV) {
        rawBitmap?.let { raw ->
            val rotated = BitmapTransforms.rotate(raw, rotation)
            BitmapTransforms.mirror(rotated, mirrorH, mirrorV)
        }
    }
    // When both values are 0 the filter is null and the Image draws unfiltered. Any nonzero value
    // builds a matrix that is applied only when drawing, so the bitmaps themselves are left
    // unchanged.
    val colorFilter = remember(brightness, contrast) {
        if (brightness == 0 && contrast == 0) null
        else ColorFilter.colorMatrix(ColorMatrix(BitmapTransforms.buildBrightnessContrastMatrix(brightness, contrast)))
    }
    // Crop values are not reset when rotation or mirroring changes, so they are applied to
    // whatever orientation transformedBitmap currently has.
    val displayBitmap = remember(transformedBitmap, crop, currentDrawer) {
        transformedBitmap?.let {
            // While cropping, show the uncropped image so the overlay can frame it.
            if (currentDrawer == ImgDrawer.Crop || crop == NormCrop.FULL) it
            else BitmapTransforms.crop(it, crop.left, crop.top, crop.right, crop.bottom)
        }
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceWhite)
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
                Text(
                    stringResource(R.string.pb_pi_title),
                    modifier = Modifier.padding(start = 8.dp),
                    color = textPrimary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        },
        bottomBar = {
            // The per-tool drawer slides in above the always visible
            // rotate / crop / adjust toggle row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceWhite),
            ) {
                // slideInVertically { it } starts the drawer offset by its own full height, so it
                // rises from the bottom edge; slideOutVertically moves it back down the same way.
                AnimatedVisibility(
                    visible = currentDrawer == ImgDrawer.Rotate,
                    enter = slideInVertically { it },
                    exit = slideOutVertically { it },
                ) { RotateDrawerContent(rotationState, mirrorHState, mirrorVState)(this) }
                AnimatedVisibility(
                    visible = currentDrawer == ImgDrawer.Crop,
                    enter = slideInVertically { it },
                    exit = slideOutVertically { it },
                ) { CropDrawerContent(transformedBitmap, cropState, model)(this) }
                AnimatedVisibility(
                    visible = currentDrawer == ImgDrawer.Adjust,
                    enter = slideInVertically { it },
                    exit = slideOutVertically { it },
                ) { AdjustDrawerContent(brightnessState, contrastState)(this) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each toggle only assigns its own drawer, so tapping the active one sets the
                    // same value again. Within this function, only picking a new image returns
                    // currentDrawer to None.
                    ToolToggleButton(
                        Icons.Filled.RotateRight, stringResource(R.string.pb_pm_rotate),
                        active = currentDrawer == ImgDrawer.Rotate,
                        onClick = { currentDrawer = ImgDrawer.Rotate },
                        modifier = Modifier.weight(1f),
                    )
                    ToolToggleButton(
                        Icons.Filled.Crop, stringResource(R.string.pb_pm_crop),
                        active = currentDrawer == ImgDrawer.Crop,
                        onClick = { currentDrawer = ImgDrawer.Crop },
                        modifier = Modifier.weight(1f),
                    )
                    ToolToggleButton(
                        Icons.Filled.Tune, stringResource(R.string.pb_pm_adjust),
                        active = currentDrawer == ImgDrawer.Adjust,
                        onClick = { currentDrawer = ImgDrawer.Adjust },
                        modifier = Modifier.weight(1f),
                    )
                }
                // The action row is hidden while the crop drawer is open, so changing the image
                // and printing are only reachable once another tool is selected.
                if (currentDrawer != ImgDrawer.Crop) {
                    // Change · copies stepper · Print.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Reuses the same picker. A chosen image replaces the current one and
                        // resets the edits, while a cancelled pick changes nothing.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(8.dp))
                                .background(fieldGrey)
                                .clickable { picker.launch("image/*") }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) { Text(stringResource(R.string.pb_pm_change), color = textPrimary) }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconButton(onClick = DecrementCopies(copiesState)) {
                                Icon(Icons.Filled.Remove, contentDescription = null)
                            }
                            Text(copies.toString(), color = textPrimary, style = MaterialTheme.typography.titleMedium)
                            IconButton(onClick = IncrementCopies(copiesState)) {
                                Icon(Icons.Filled.Add, contentDescription = null)
                            }
                        }
                        // Weight 1.4 against the Change button's 1 makes Print the wider of the
                        // two, about 58% versus 42% of the width left after the copies stepper
                        // (1.4 / 2.4 ≈ 0.58).
                        Box(
                            modifier = Modifier
                                .weight(1.4f)
                                .clip(RoundedCornerShape(8.dp))
                                .background(if (transformedBitmap != null) brandOrange else fieldGrey)
                                // Crops, then adjusts brightness and contrast of the rotated and
                                // mirrored bitmap, as the preview shows it, and prints it.
                                .clickable(
                                    enabled = transformedBitmap != null,
                                    onClick = PrintAction(transformedBitmap, model, cropState, brightnessState, contrastState, copiesState),
                                )
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The text color follows the same condition as the background and the
                            // enabled flag. It is surfaceWhite on brandOrange when an image exists
                            // and textTertiary on fieldGrey when none does.
                            Text(
                                stringResource(R.string.pb_pm_print),
                                color = if (transformedBitmap != null) surfaceWhite else textTertiary,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        },
        containerColor = canvasGrey,
    ) { inner ->
        Box(
            modifier = Modifier
                .padding(inner)
                .fillMaxSize()
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // displayBitmap is null when there is no decoded image, for example before the first
            // pick or after a failed decode.
            if (displayBitmap == null) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        Icons.Filled.Image, contentDescription = null,
                        modifier = Modifier.size(72.dp), tint = textTertiary,
                    )
                    Text(
                        stringResource(R.string.pb_pi_no_image),
                        color = textPrimary,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // This opens the same picker as the Change button, so the user can retry when
                    // the first pick was cancelled or failed.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(brandOrange)
                            .clickable { picker.launch("image/*") }
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                    ) {
                        Text(
                            stringResource(R.string.pb_pi_pick),
                            color = surfaceWhite, fontWeight = FontWeight.Medium,
                        )
                    }
                }
            } else {
                // TopStart, with both children filling the box, gives the image and the crop
                // overlay the same bounds and origin.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    Image(
                        bitmap = displayBitmap.asImageBitmap(),
                        contentDescription = "Picture",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        colorFilter = colorFilter,
                    )
                    if (currentDrawer == ImgDrawer.Crop && transformedBitmap != null) {
                        // contentAspect is the width over the height of the uncropped transformed
                        // bitmap; 4000×3000 gives 1.333. With ContentScale.Fit and shared bounds,
                        // this ratio fixes where the image sits inside the box. Changes from the
                        // overlay go straight into crop, but the full image stays on screen while
                        // the crop drawer is open.
                        CropOverlay(
                            crop = crop,
                            contentAspect = transformedBitmap.width.toFloat() / transformedBitmap.height,
                            onCropChange = { crop = it },
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
            }
        }
    }

    // Composed after the Scaffold, so it is drawn above it. Dismissing it calls setIdle on
    // printModel.
    PrintStatusBottomSheet(
        status = printStatus,
        onDismiss = { printModel.setIdle() },
        onCancel = {},
    )
}
