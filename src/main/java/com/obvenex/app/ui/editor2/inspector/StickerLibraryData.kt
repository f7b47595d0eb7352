/*
 * Holds a fixed catalog of stickers, each pairing a StickerInfo (category, key, label) with a
 * Material ImageVector to draw it. The private asset helper builds every entry, and byCategory
 * groups those entries into ordered lists under StickerCategory keys. Callers only read the map.
 * Nothing is mutated after the object initializes, so every reader sees the same data and no setup
 * or call order is needed.
 */
package com.obvenex.app.ui.editor2.inspector

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Brightness7
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.ChangeHistory
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Coffee
import androidx.compose.material.icons.filled.Cookie
import androidx.compose.material.icons.filled.Coronavirus
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.Dangerous
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.DeveloperBoard
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.DirectionsBike
import androidx.compose.material.icons.filled.DirectionsBoat
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.DirectionsRun
import androidx.compose.material.icons.filled.DirectionsTransit
import androidx.compose.material.icons.filled.DoNotDisturb
import androidx.compose.material.icons.filled.DryCleaning
import androidx.compose.material.icons.filled.Dry
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.EnergySavingsLeaf
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.FiberNew
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Grain
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Hiking
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Iron
import androidx.compose.material.icons.filled.Kitchen
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.LocalDrink
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.LocalLaundryService
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Loop
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Microwave
import androidx.compose.material.icons.filled.Money
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.NotificationImportant
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PanTool
import androidx.compose.material.icons.filled.Park
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Recycling
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.SentimentSatisfied
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Shower
import androidx.compose.material.icons.filled.SmokeFree
import androidx.compose.material.icons.filled.Soap
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsCricket
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.SportsTennis
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Vaccines
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WavingHand
import androidx.compose.material.icons.filled.WbIncandescent
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WindPower
import androidx.compose.material.icons.filled.Work
import androidx.compose.ui.graphics.vector.ImageVector

import com.obvenex.app.ui.editor2.extended.StickerInfo
import com.obvenex.app.ui.model.StickerCategory

/**
 * Sticker library for the Inspector: Material icons grouped by sticker category.
 */
object StickerLibraryData {

    /**
     * Couples a sticker's identity, held in info, with the vector drawn for it. Several entries
     * share one icon: Icons.Filled.AcUnit backs frozen, store_cool, ac and snowflake. So the icon
     * alone cannot tell stickers apart, and info must be used for that. As a data class it gets
     * equals, hashCode and copy over both properties, and two assets compare equal only when both
     * their info values and their icons are equal.
     */
    data class StickerAsset(
        val info: StickerInfo,
        val icon: ImageVector,
    )

    /**
     * Builds one entry by wrapping category, key and label in a StickerInfo and pairing it with
     * icon. The three values are passed positionally in that order. Key and label are both String,
     * so swapping them at a call site still compiles and shows up only in the data. The category
     * is given again here even though byCategory already keys each list by it. Every call below
     * repeats its own list's map key, and a new entry should do the same so the stored category
     * matches the list holding it.
     */
    private fun asset(
        category: StickerCategory,
        key: String,
        label: String,
        icon: ImageVector,
    ) = StickerAsset(StickerInfo(category, key, label), icon)

    /**
     * Built once, when the object is first accessed: 23 categories holding 160 assets, with lists
     * of 5 to 12 entries. mapOf keeps insertion order, so iteration runs from Common to Attention
     * as written, and each list keeps its written order. A category missing from the map gives
     * null from get, so readers need a fallback such as orEmpty. Nothing checks uniqueness. As
     * written, each key string appears once overall (star_xmas and bell_attn sit beside star and
     * bell), while labels such as Leaf, Tree, Gift, Star and Bell repeat. A repeated category key
     * would keep only the last list.
     */
    val byCategory: Map<StickerCategory, List<StickerAsset>> = mapOf(
        StickerCategory.Common to listOf(
            asset(StickerCategory.Common, "star", "Star", Icons.Filled.Star),
            asset(StickerCategory.Common, "heart", "Heart", Icons.Filled.Favorite),
            asset(StickerCategory.Common, "check", "Check", Icons.Filled.CheckCircle),
            asset(StickerCategory.Common, "info", "Info", Icons.Filled.Info),
            asset(StickerCategory.Common, "x_close", "Close", Icons.Filled.Close),
            asset(StickerCategory.Common, "plus", "Plus", Icons.Filled.Add),
            asset(StickerCategory.Common, "minus", "Minus", Icons.Filled.Remove),
            asset(StickerCategory.Common, "question", "Question", Icons.Filled.HelpOutline),
            asset(StickerCategory.Common, "bookmark", "Bookmark", Icons.Filled.Bookmark),
            asset(StickerCategory.Common, "flag", "Flag", Icons.Filled.Flag),
            asset(StickerCategory.Common, "thumb_up", "Thumb up", Icons.Filled.ThumbUp),
            asset(StickerCategory.Common, "lightbulb", "Idea", Icons.Filled.Lightbulb),
        ),
        StickerCategory.Shipping to listOf(
            asset(StickerCategory.Shipping, "fragile", "Fragile", Icons.Filled.Warning),
            asset(StickerCategory.Shipping, "this_side_up", "This side up", Icons.Filled.ArrowUpward),
            asset(StickerCategory.Shipping, "keep_dry", "Keep dry", Icons.Filled.WaterDrop),
            asset(StickerCategory.Shipping, "express", "Express", Icons.Filled.LocalShipping),
            asset(StickerCategory.Shipping, "package", "Package", Icons.Filled.Inventory2),
            asset(StickerCategory.Shipping, "box", "Box", Icons.Filled.Inventory),
            asset(StickerCategory.Shipping, "label", "Label", Icons.Filled.LocalOffer),
            asset(StickerCategory.Shipping, "tracking", "Tracking", Icons.Filled.MyLocation),
            asset(StickerCategory.Shipping, "delivery", "Delivery", Icons.Filled.DeliveryDining),
            asset(StickerCategory.Shipping, "courier", "Courier", Icons.Filled.TwoWheeler),
        ),
        StickerCategory.Food to listOf(
            asset(StickerCategory.Food, "veg_mark", "Veg", Icons.Filled.Circle),
            asset(StickerCategory.Food, "non_veg_mark", "Non-veg", Icons.Filled.ChangeHistory),
            asset(StickerCategory.Food, "vegan", "Vegan", Icons.Filled.Eco),
            asset(StickerCategory.Food, "gluten_free", "Gluten free", Icons.Filled.Grain),
            asset(StickerCategory.Food, "spicy", "Spicy", Icons.Filled.Whatshot),
            asset(StickerCategory.Food, "halal", "Halal", Icons.Filled.Verified),
            asset(StickerCategory.Food, "organic", "Organic", Icons.Filled.Spa),
            asset(StickerCategory.Food, "frozen", "Frozen", Icons.Filled.AcUnit),
            asset(StickerCategory.Food, "hot", "Hot", Icons.Filled.LocalFireDepartment),
            asset(StickerCategory.Food, "coffee", "Coffee", Icons.Filled.Coffee),
            asset(StickerCategory.Food, "restaurant", "Restaurant", Icons.Filled.Restaurant),
            asset(StickerCategory.Food, "no_sugar", "No sugar", Icons.Filled.Block),
        ),
        StickerCategory.Warning to listOf(
            asset(StickerCategory.Warning, "danger", "Danger", Icons.Filled.Dangerous),
            asset(StickerCategory.Warning, "flammable", "Flammable", Icons.Filled.LocalFireDepartment),
            asset(StickerCategory.Warning, "toxic", "Toxic", Icons.Filled.Coronavirus),
            asset(StickerCategory.Warning, "warning_tri", "Warning", Icons.Filled.Warning),
            asset(StickerCategory.Warning, "electric", "Electric", Icons.Filled.ElectricBolt),
            asset(StickerCategory.Warning, "radiation", "Radiation", Icons.Filled.Radio),
            asset(StickerCategory.Warning, "no_entry", "No entry", Icons.Filled.DoNotDisturb),
            asset(StickerCategory.Warning, "no_smoking", "No smoking", Icons.Filled.SmokeFree),
            asset(StickerCategory.Warning, "biohazard", "Biohazard", Icons.Filled.Coronavirus),
            asset(StickerCategory.Warning, "stop", "Stop", Icons.Filled.PanTool),
        ),
        StickerCategory.Care to listOf(
            asset(StickerCategory.Care, "wash", "Wash", Icons.Filled.LocalLaundryService),
            asset(StickerCategory.Care, "iron", "Iron", Icons.Filled.Iron),
            asset(StickerCategory.Care, "dry_clean", "Dry clean", Icons.Filled.DryCleaning),
            asset(StickerCategory.Care, "tumble_dry", "Tumble dry", Icons.Filled.Dry),
            asset(StickerCategory.Care, "no_bleach", "No bleach", Icons.Filled.Block),
            asset(StickerCategory.Care, "handle_care", "Handle with care", Icons.Filled.PanTool),
            asset(StickerCategory.Care, "store_cool", "Store cool", Icons.Filled.AcUnit),
        ),
        StickerCategory.Eco to listOf(
            asset(StickerCategory.Eco, "recycle", "Recycle", Icons.Filled.Recycling),
            asset(StickerCategory.Eco, "biodegradable", "Biodegradable", Icons.Filled.Eco),
            asset(StickerCategory.Eco, "eco_friendly", "Eco friendly", Icons.Filled.Spa),
            asset(StickerCategory.Eco, "plant", "Plant", Icons.Filled.Forest),
            asset(StickerCategory.Eco, "water_save", "Water saver", Icons.Filled.WaterDrop),
            asset(StickerCategory.Eco, "renewable", "Renewable", Icons.Filled.Loop),
            asset(StickerCategory.Eco, "leaf", "Leaf", Icons.Filled.EnergySavingsLeaf),
        ),
        StickerCategory.Tech to listOf(
            asset(StickerCategory.Tech, "wifi", "WiFi", Icons.Filled.Wifi),
            asset(StickerCategory.Tech, "bluetooth", "Bluetooth", Icons.Filled.Bluetooth),
            asset(StickerCategory.Tech, "battery", "Battery", Icons.Filled.BatteryFull),
            asset(StickerCategory.Tech, "usb", "USB", Icons.Filled.Usb),
            asset(StickerCategory.Tech, "memory", "Memory", Icons.Filled.Memory),
            asset(StickerCategory.Tech, "cpu", "CPU", Icons.Filled.DeveloperBoard),
            asset(StickerCategory.Tech, "headset", "Headset", Icons.Filled.Headset),
            asset(StickerCategory.Tech, "qr_code", "QR Code", Icons.Filled.QrCode),
        ),
        StickerCategory.Supermarket to listOf(
            asset(StickerCategory.Supermarket, "discount", "Discount", Icons.Filled.LocalOffer),
            asset(StickerCategory.Supermarket, "new", "New", Icons.Filled.FiberNew),
            asset(StickerCategory.Supermarket, "sale", "Sale", Icons.Filled.Sell),
            asset(StickerCategory.Supermarket, "best_seller", "Best seller", Icons.Filled.Star),
            asset(StickerCategory.Supermarket, "cart", "Cart", Icons.Filled.ShoppingCart),
            asset(StickerCategory.Supermarket, "barcode_icon", "Barcode", Icons.Filled.QrCodeScanner),
            asset(StickerCategory.Supermarket, "weighing", "Weight", Icons.Filled.Scale),
            asset(StickerCategory.Supermarket, "expiry", "Expiry", Icons.Filled.Schedule),
        ),
        StickerCategory.BeautyCare to listOf(
            asset(StickerCategory.BeautyCare, "soap", "Soap", Icons.Filled.Soap),
            asset(StickerCategory.BeautyCare, "shower", "Shower", Icons.Filled.Shower),
            asset(StickerCategory.BeautyCare, "spa", "Spa", Icons.Filled.Spa),
            asset(StickerCategory.BeautyCare, "face", "Face", Icons.Filled.Face),
            asset(StickerCategory.BeautyCare, "cosmetic", "Cosmetic", Icons.Filled.Brush),
            asset(StickerCategory.BeautyCare, "lotion", "Lotion", Icons.Filled.WaterDrop),
        ),
        StickerCategory.Medical to listOf(
            asset(StickerCategory.Medical, "pill", "Pill", Icons.Filled.Medication),
            asset(StickerCategory.Medical, "syringe", "Syringe", Icons.Filled.Vaccines),
            asset(StickerCategory.Medical, "hospital", "Hospital", Icons.Filled.LocalHospital),
            asset(StickerCategory.Medical, "first_aid", "First aid", Icons.Filled.MedicalServices),
            asset(StickerCategory.Medical, "heart_pulse", "Heart rate", Icons.Filled.MonitorHeart),
            asset(StickerCategory.Medical, "stethoscope", "Stethoscope", Icons.Filled.HealthAndSafety),
            asset(StickerCategory.Medical, "thermometer", "Thermometer", Icons.Filled.Thermostat),
        ),
        StickerCategory.Jewelry to listOf(
            asset(StickerCategory.Jewelry, "diamond", "Diamond", Icons.Filled.Diamond),
            asset(StickerCategory.Jewelry, "ring", "Ring", Icons.Filled.Loop),
            asset(StickerCategory.Jewelry, "gem", "Gem", Icons.Filled.AutoAwesome),
            asset(StickerCategory.Jewelry, "gold", "Gold", Icons.Filled.Star),
            asset(StickerCategory.Jewelry, "necklace", "Necklace", Icons.Filled.Circle),
        ),
        StickerCategory.Shoes to listOf(
            asset(StickerCategory.Shoes, "sneaker", "Sneaker", Icons.Filled.DirectionsRun),
            asset(StickerCategory.Shoes, "boot", "Boot", Icons.Filled.Hiking),
            asset(StickerCategory.Shoes, "sandal", "Sandal", Icons.Filled.BeachAccess),
            asset(StickerCategory.Shoes, "formal", "Formal", Icons.Filled.Work),
            asset(StickerCategory.Shoes, "sport", "Sport", Icons.Filled.SportsBasketball),
        ),
        StickerCategory.Plant to listOf(
            asset(StickerCategory.Plant, "tree", "Tree", Icons.Filled.Forest),
            asset(StickerCategory.Plant, "flower", "Flower", Icons.Filled.LocalFlorist),
            asset(StickerCategory.Plant, "seedling", "Seedling", Icons.Filled.Grass),
            asset(StickerCategory.Plant, "water_plant", "Water me", Icons.Filled.WaterDrop),
            asset(StickerCategory.Plant, "sunlight", "Sunlight", Icons.Filled.WbSunny),
            asset(StickerCategory.Plant, "leaf_eco", "Leaf", Icons.Filled.EnergySavingsLeaf),
        ),
        StickerCategory.Sports to listOf(
            asset(StickerCategory.Sports, "soccer", "Soccer", Icons.Filled.SportsSoccer),
            asset(StickerCategory.Sports, "basketball", "Basketball", Icons.Filled.SportsBasketball),
            asset(StickerCategory.Sports, "tennis", "Tennis", Icons.Filled.SportsTennis),
            asset(StickerCategory.Sports, "cricket", "Cricket", Icons.Filled.SportsCricket),
            asset(StickerCategory.Sports, "fitness", "Fitness", Icons.Filled.FitnessCenter),
            asset(StickerCategory.Sports, "trophy", "Trophy", Icons.Filled.EmojiEvents),
            asset(StickerCategory.Sports, "running", "Running", Icons.Filled.DirectionsRun),
        ),
        StickerCategory.Transport to listOf(
            asset(StickerCategory.Transport, "car", "Car", Icons.Filled.DirectionsCar),
            asset(StickerCategory.Transport, "bike", "Bike", Icons.Filled.DirectionsBike),
            asset(StickerCategory.Transport, "bus", "Bus", Icons.Filled.DirectionsBus),
            asset(StickerCategory.Transport, "train", "Train", Icons.Filled.DirectionsTransit),
            asset(StickerCategory.Transport, "plane", "Plane", Icons.Filled.Flight),
            asset(StickerCategory.Transport, "ship", "Ship", Icons.Filled.DirectionsBoat),
            asset(StickerCategory.Transport, "truck", "Truck", Icons.Filled.LocalShipping),
        ),
        StickerCategory.Appliances to listOf(
            asset(StickerCategory.Appliances, "fridge", "Fridge", Icons.Filled.Kitchen),
            asset(StickerCategory.Appliances, "washer", "Washer", Icons.Filled.LocalLaundryService),
            asset(StickerCategory.Appliances, "microwave", "Microwave", Icons.Filled.Microwave),
            asset(StickerCategory.Appliances, "tv", "TV", Icons.Filled.Tv),
            asset(StickerCategory.Appliances, "ac", "AC", Icons.Filled.AcUnit),
            asset(StickerCategory.Appliances, "fan", "Fan", Icons.Filled.WindPower),
        ),
        StickerCategory.Pay to listOf(
            asset(StickerCategory.Pay, "rupee", "Rupee", Icons.Filled.CurrencyRupee),
            asset(StickerCategory.Pay, "dollar", "Dollar", Icons.Filled.AttachMoney),
            asset(StickerCategory.Pay, "credit_card", "Card", Icons.Filled.CreditCard),
            asset(StickerCategory.Pay, "wallet", "Wallet", Icons.Filled.AccountBalanceWallet),
            asset(StickerCategory.Pay, "cash", "Cash", Icons.Filled.Money),
            asset(StickerCategory.Pay, "receipt", "Receipt", Icons.Filled.Receipt),
            asset(StickerCategory.Pay, "qr_pay", "QR pay", Icons.Filled.QrCode2),
        ),
        StickerCategory.Units to listOf(
            asset(StickerCategory.Units, "kg", "Kg", Icons.Filled.Scale),
            asset(StickerCategory.Units, "litre", "Litre", Icons.Filled.LocalDrink),
            asset(StickerCategory.Units, "meter", "Meter", Icons.Filled.Straighten),
            asset(StickerCategory.Units, "piece", "Piece", Icons.Filled.Inventory2),
            asset(StickerCategory.Units, "pack", "Pack", Icons.Filled.Inventory),
        ),
        StickerCategory.Birthday to listOf(
            asset(StickerCategory.Birthday, "cake", "Cake", Icons.Filled.Cake),
            asset(StickerCategory.Birthday, "gift", "Gift", Icons.Filled.CardGiftcard),
            asset(StickerCategory.Birthday, "balloon", "Balloon", Icons.Filled.Celebration),
            asset(StickerCategory.Birthday, "party", "Party", Icons.Filled.Celebration),
            asset(StickerCategory.Birthday, "candle", "Candle", Icons.Filled.WbIncandescent),
        ),
        StickerCategory.Christmas to listOf(
            asset(StickerCategory.Christmas, "tree_xmas", "Tree", Icons.Filled.Park),
            asset(StickerCategory.Christmas, "snowflake", "Snowflake", Icons.Filled.AcUnit),
            asset(StickerCategory.Christmas, "star_xmas", "Star", Icons.Filled.Star),
            asset(StickerCategory.Christmas, "gift_xmas", "Gift", Icons.Filled.CardGiftcard),
            asset(StickerCategory.Christmas, "bell", "Bell", Icons.Filled.Notifications),
        ),
        StickerCategory.Diwali to listOf(
            asset(StickerCategory.Diwali, "diya", "Diya", Icons.Filled.LightMode),
            asset(StickerCategory.Diwali, "firecracker", "Cracker", Icons.Filled.AutoAwesome),
            asset(StickerCategory.Diwali, "sweets", "Sweets", Icons.Filled.Cookie),
            asset(StickerCategory.Diwali, "lamp", "Lamp", Icons.Filled.Lightbulb),
            asset(StickerCategory.Diwali, "rangoli", "Rangoli", Icons.Filled.Brightness7),
        ),
        StickerCategory.ThankYou to listOf(
            asset(StickerCategory.ThankYou, "thanks", "Thank you", Icons.Filled.Favorite),
            asset(StickerCategory.ThankYou, "smiley", "Smile", Icons.Filled.SentimentSatisfied),
            asset(StickerCategory.ThankYou, "wave", "Wave", Icons.Filled.WavingHand),
            asset(StickerCategory.ThankYou, "love", "Love", Icons.Filled.FavoriteBorder),
            asset(StickerCategory.ThankYou, "hands", "Hands", Icons.Filled.VolunteerActivism),
        ),
        StickerCategory.Attention to listOf(
            asset(StickerCategory.Attention, "exclaim", "Attention", Icons.Filled.PriorityHigh),
            asset(StickerCategory.Attention, "alert", "Alert", Icons.Filled.NotificationImportant),
            asset(StickerCategory.Attention, "bell_attn", "Bell", Icons.Filled.Notifications),
            asset(StickerCategory.Attention, "megaphone", "Megaphone", Icons.Filled.Campaign),
            asset(StickerCategory.Attention, "eye", "Look", Icons.Filled.Visibility),
        ),
    )
}
