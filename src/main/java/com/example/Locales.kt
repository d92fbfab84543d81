/*
 * Supplies user-facing text in Arabic or English by looking up a string key in one of two fixed
 * in-memory tables. No language is stored here: callers pass a key and a language code on every
 * call, so switching language only means passing a different code on the next lookup. Both tables
 * hold the same 53 keys in the same order. A key absent from the chosen table comes back
 * unchanged, so a missing translation shows the raw key on screen instead of throwing or returning
 * null.
 */
package com.example

/**
 * As a Kotlin object, both tables are built once, on first access, and shared by every caller.
 */
object Locales {
    /**
     * Arabic strings, chosen only when the language code is exactly "ar". Any key added here
     * should also be added to en, otherwise English lookups of it return the bare key. With mapOf,
     * a key written twice keeps only its last value, so a repeated key silently replaces the
     * earlier text.
     */
    private val ar = mapOf(
        "app_title" to "سجلي",
        "app_subtitle" to "نبض سيارتك في يدك",
        "settings" to "الإعدادات",
        "language" to "اللغة",
        "theme" to "المظهر",
        "dark" to "مظلم",
        "light" to "مضيء",
        "system" to "تلقائي",
        "close" to "إغلاق",
        "backup_section" to "النسخ الاحتياطي واستعادة البيانات",
        "backup_desc" to "قم بتصدير بياناتك إلى ملف محلي أو استيراد ملف محفوظ سابقاً.",
        "backup_export" to "تصدير نسخة احتياطية",
        "backup_import" to "استيراد نسخة احتياطية",
        "export_success" to "تم تصدير النسخة الاحتياطية بنجاح!",
        "export_error" to "فشل تصدير النسخة الاحتياطية",
        "import_success" to "تم استعادة البيانات بنجاح!",
        "import_error" to "فشل استيراد البيانات! يرجى التحقق من الملف.",
        "edit_title" to "تعديل الجدول والبيانات",
        "choose_image" to "اختيار صورة رخصة/استمارة",
        "clear_image" to "إزالة الصورة",
        "change_date" to "تغيير التاريخ",
        "save" to "حفظ",
        "cancel" to "إلغاء",
        "status_green" to "صالح وممتاز",
        "status_yellow" to "قريب الاستحقاق",
        "status_red" to "متأخر / مستحق",
        "drivers_license" to "رخصة القيادة",
        "vehicle_registration" to "استمارة السيارة",
        "engine_oil" to "زيت وفلتر المحرك",
        "ac_filter" to "فلتر المكيف",
        "tires" to "الإطارات",
        "selected_theme_label" to "ثيم التطبيق",
        "add_card_btn" to "إضافة بيانات",
        "add_card_title" to "إضافة بيانات جديدة",
        "title_ar" to "الاسم بالعربية",
        "title_en" to "الاسم بالإنجليزية",
        "delete_card" to "حذف البيانات",
        "urgent_alert_title" to "تنبيه الصيانة العاجلة ⚠️",
        "urgent_alert_desc" to "هناك بعض البطاقات التي تحتاج إلى انتباهك العاجل بسبب اقتراب أو انتهاء موعدها:",
        "custom_bg_title" to "خلفية الصفحة الرئيسية",
        "select_bg_btn" to "تحديد صورة خلفية",
        "clear_bg_btn" to "إزالة الخلفية",
        "start_date" to "تاريخ البدء",
        "end_date" to "تاريخ الانتهاء أو التجديد",
        "choose_icon" to "اختر شكل الأيقونة",
        "image1" to "الصورة الأولى",
        "image2" to "الصورة الثانية",
        "edit_item" to "تعديل البيانات",
        "tracking_type" to "نوع القياس / التتبع",
        "date_based" to "بالتاريخ",
        "km_based" to "بالكيلومترات",
        "current_km" to "عداد الكيلومتر الحالي",
        "target_km" to "عداد الكيلومتر المستهدف"
    )

    /**
     * English strings, used for every language code other than "ar", including unknown or empty
     * codes. Keep its keys matching the Arabic table one for one so that neither language falls
     * back to showing raw keys.
     */
    private val en = mapOf(
        "app_title" to "Sijilli",
        "app_subtitle" to "Your car's pulse in your hands",
        "settings" to "Settings",
        "language" to "Language",
        "theme" to "Theme",
        "dark" to "Dark",
        "light" to "Light",
        "system" to "System",
        "close" to "Close",
        "backup_section" to "Backup & Restore Data",
        "backup_desc" to "Export your data to a local file, or restore from an existing JSON backup.",
        "backup_export" to "Export Backup File",
        "backup_import" to "Import Backup File",
        "export_success" to "Backup exported successfully!",
        "export_error" to "Failed to export backup",
        "import_success" to "Data restored successfully!",
        "import_error" to "Failed to import data! Please check the file.",
        "edit_title" to "Edit Schedule & Status",
        "choose_image" to "Select Image from Gallery",
        "clear_image" to "Remove Selected Image",
        "change_date" to "Modify Date",
        "save" to "Save",
        "cancel" to "Cancel",
        "status_green" to "Valid & Perfect",
        "status_yellow" to "Due Soon",
        "status_red" to "Overdue",
        "drivers_license" to "Driver's License",
        "vehicle_registration" to "Vehicle Registration",
        "engine_oil" to "Engine Oil & Filter",
        "ac_filter" to "AC Filter",
        "tires" to "Tires",
        "selected_theme_label" to "Application Theme",
        "add_card_btn" to "Add Data",
        "add_card_title" to "Add New Maintenance Item",
        "title_ar" to "Title in Arabic",
        "title_en" to "Title in English",
        "delete_card" to "Delete Item",
        "urgent_alert_title" to "Urgent Maintenance Alert ⚠️",
        "urgent_alert_desc" to "Some of your cards need urgent attention because their dates are close or have already passed:",
        "custom_bg_title" to "Homepage Background",
        "select_bg_btn" to "Select Background Image",
        "clear_bg_btn" to "Clear Background Image",
        "start_date" to "Start Date",
        "end_date" to "End/Renewal Date",
        "choose_icon" to "Choose Icon Style",
        "image1" to "First Image",
        "image2" to "Second Image",
        "edit_item" to "Edit Data",
        "tracking_type" to "Tracking / Measurement Type",
        "date_based" to "By Date",
        "km_based" to "By Kilometers",
        "current_km" to "Current Odometer (KM)",
        "target_km" to "Target Odometer (KM)"
    )

    // Unknown keys fall back to the key itself.
    fun get(key: String, lang: String): String {
        // The elvis fallback applies inside each branch. get("save", "ar") returns the Arabic
        // entry. get("save", "fr") returns "Save", because any code other than the exact,
        // case-sensitive "ar" selects English, so "AR" does too. get("foo", "ar") returns "foo".
        return if (lang == "ar") ar[key] ?: key else en[key] ?: key
    }
}
