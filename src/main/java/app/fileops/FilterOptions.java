/*
 * Builds the option lists for a filter panel over photos, videos, documents, archives and audio.
 * Each of the five static fill methods takes a source-type code and five lists owned by the
 * caller. It clears all five lists, then appends FilterItem entries in display order. Only the
 * source list depends on the code: the time and sort lists are the same in every method, and the
 * size and type lists vary by media kind. Nothing is returned or kept in the class, so callers
 * read the result through their own list references.
 */
package app.fileops;

import filter.FilterItem;

import java.util.List;

/**
 * 筛选项数据构建器
 */
public class FilterOptions {
    /**
     * Source-type codes that the fill methods compare their type argument against. A code without
     * its own branch in a method falls to that method's final else; in fillArchiveFilters it
     * leaves the source list empty instead.
     */
    public static final int FILE_TYPE_0 = 0;
    public static final int FILE_TYPE_1 = 1;
    public static final int FILE_TYPE_2 = 2;
    public static final int FILE_TYPE_3 = 3;
    public static final int FILE_TYPE_4 = 4;
    public static final int FILE_TYPE_5 = 5;

    /**
     * Option codes for four groups. The groups reuse the same numbers 1 to 5, so an int alone does
     * not tell which group it belongs to.
     */
    public static final int OPTION_A_1 = 1;
    public static final int OPTION_A_2 = 2;
    public static final int OPTION_A_3 = 3;
    public static final int OPTION_A_4 = 4;
    public static final int OPTION_B_1 = 1;
    public static final int OPTION_B_2 = 2;
    public static final int OPTION_B_3 = 3;
    public static final int OPTION_B_4 = 4;
    public static final int OPTION_C_1 = 1;
    public static final int OPTION_C_2 = 2;
    public static final int OPTION_C_3 = 3;
    public static final int OPTION_C_4 = 4;
    public static final int OPTION_C_5 = 5;
    public static final int OPTION_D_4 = 4;

    /**
     * 填充照片筛选项。
     */
    public static void fillPhotoFilters(int type,
                                        List<FilterItem> sourceList,
                                        List<FilterItem> timeList,
                                        List<FilterItem> sizeList,
                                        List<FilterItem> typeList,
                                        List<FilterItem> sortList) {
        // 先清空旧数据
        sourceList.clear();
        // All five lists are emptied before anything is added, so calling again with another code
        // replaces the entries instead of appending a second set. A null list argument throws
        // NullPointerException at its clear, before any list is filled.
        timeList.clear();
        sizeList.clear();
        typeList.clear();
        sortList.clear();
        // Photo sources are chosen by code. Code 5 gets the first four entries of the default list
        // with the same ids, codes 2 and 1 get their own five-entry lists, and codes 4 and 3 get
        // one entry each. Every other code, 0 included, gets the full eight-entry default.
        if (type == FILE_TYPE_5) {
            // In each branch only the first entry passes true as the second argument; the rest
            // pass false.
            sourceList.add(new FilterItem("全部", true, 2021021));
            sourceList.add(new FilterItem("可能需要导出的照片", false, 2021028));
            sourceList.add(new FilterItem("相册", false, 2021022));
            sourceList.add(new FilterItem("截图", false, 2021023));
        } else if (type == FILE_TYPE_2) {
            sourceList.add(new FilterItem("全部", true, 2021001));
            sourceList.add(new FilterItem("聊天", false, 2021002));
            sourceList.add(new FilterItem("朋友圈", false, 2021004));
            sourceList.add(new FilterItem("收藏", false, 2021003));
            sourceList.add(new FilterItem("其他", false, 2021005));
        } else if (type == FILE_TYPE_1) {
            sourceList.add(new FilterItem("全部", true, 2021011));
            sourceList.add(new FilterItem("聊天", false, 2021012));
            sourceList.add(new FilterItem("头像", false, 2021013));
            sourceList.add(new FilterItem("空间", false, 2021014));
            sourceList.add(new FilterItem("其他", false, 2021015));
        } else if (type == FILE_TYPE_4){
            sourceList.add(new FilterItem("其他", true, 2021021));
        } else if (type == 3){
            sourceList.add(new FilterItem("钉钉", true, 2021026));
        } else {
            sourceList.add(new FilterItem("全部", true, 2021021));
            sourceList.add(new FilterItem("可能需要导出的照片", false, 2021028));
            sourceList.add(new FilterItem("相册", false, 2021022));
            sourceList.add(new FilterItem("截图", false, 2021023));
            sourceList.add(new FilterItem("微信", false, 2021025));
            sourceList.add(new FilterItem("QQ/TIM", false, 2021024));
            sourceList.add(new FilterItem("钉钉", false, 2021026));
            sourceList.add(new FilterItem("其他", false, 2021027));
        }

        // The time list has the same six entries with the same ids in all five fill methods. Its
        // last entry is labelled as a confirm button, not a time range.
        timeList.add(new FilterItem("全部", true, 2022001));
        timeList.add(new FilterItem("7天内", false, 2022002));
        timeList.add(new FilterItem("1个月", false, 2022003));
        timeList.add(new FilterItem("1年内", false, 2022004));
        timeList.add(new FilterItem("自定义", false, 2022005));
        timeList.add(new FilterItem("确定按钮", false, 2022006));

        // Photo size ranges step in KB up to 1M. The leading 全部 entry has id 2021061 in the size
        // list of every fill method, while the range ids differ by media kind.
        sizeList.add(new FilterItem("全部", true, 2021061));
        sizeList.add(new FilterItem("10KB以下", false, 2021062));
        sizeList.add(new FilterItem("10~100KB", false, 2021063));
        sizeList.add(new FilterItem("100KB~1M", false, 2021064));
        sizeList.add(new FilterItem("1M以上", false, 2021065));

        // No type entry is preselected: every one passes false, here and in the other four
        // methods. The source, time, size and sort lists each start with a true entry instead.
        typeList.add(new FilterItem("过滤-表情", false, 2021051));
        typeList.add(new FilterItem("过滤-广告", false, 2021052));
        typeList.add(new FilterItem("过滤-头像", false, 2021053));
        typeList.add(new FilterItem("过滤-图标", false, 2021054));
        typeList.add(new FilterItem("过滤-相册已有图片", false, 2021055));
        typeList.add(new FilterItem("过滤-动图", false, 2021056));

        // The sort list is identical in all five methods, with 智能排序 preselected as its first
        // entry.
        sortList.add(new FilterItem("智能排序", true, 2023001));
        sortList.add(new FilterItem("从大到小", false, 2023002));
        sortList.add(new FilterItem("从小到大", false, 2023003));
        sortList.add(new FilterItem("从新到旧", false, 2023004));
        sortList.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * 填充视频筛选项。
     */
    public static void fillVideoFilters(int type,
                                        List<FilterItem> sourceList,
                                        List<FilterItem> timeList,
                                        List<FilterItem> sizeList,
                                        List<FilterItem> typeList,
                                        List<FilterItem> sortList) {
        // 先清空旧数据
        sourceList.clear();
        timeList.clear();
        sizeList.clear();
        typeList.clear();
        sortList.clear();
        // Video has three source variants: code 2, code 1, and a six-entry default for every other
        // code, including 3, 4 and 5.
        if (type == FILE_TYPE_2) {
            sourceList.add(new FilterItem("全部", true, 2021131));
            sourceList.add(new FilterItem("聊天", false, 2021132));
            sourceList.add(new FilterItem("朋友圈", false, 2021133));
            sourceList.add(new FilterItem("收藏", false, 2021134));
            sourceList.add(new FilterItem("其他", false, 2021135));
        } else if (type == FILE_TYPE_1) {
            sourceList.add(new FilterItem("全部", true, 2021141));
            sourceList.add(new FilterItem("聊天", false, 2021142));
            sourceList.add(new FilterItem("空间", false, 2021143));
            sourceList.add(new FilterItem("其他", false, 2021144));
        } else {
            sourceList.add(new FilterItem("全部", true, 2021151));
            sourceList.add(new FilterItem("微信", false, 2021152));
            sourceList.add(new FilterItem("QQ/TIM", false, 2021153));
            sourceList.add(new FilterItem("收藏", false, 2021154));
            sourceList.add(new FilterItem("钉钉", false, 2021155));
            sourceList.add(new FilterItem("其他", false, 2021156));
        }

        timeList.add(new FilterItem("全部", true, 2022001));
        timeList.add(new FilterItem("7天内", false, 2022002));
        timeList.add(new FilterItem("1个月", false, 2022003));
        timeList.add(new FilterItem("1年内", false, 2022004));
        timeList.add(new FilterItem("自定义", false, 2022005));
        timeList.add(new FilterItem("确定按钮", false, 2022006));

        // The leading size entry keeps the shared id 2021061, while the three video ranges at 5M
        // and 20M use their own ids.
        sizeList.add(new FilterItem("全部", true, 2021061));
        sizeList.add(new FilterItem("5M以内", false, 2021072));
        sizeList.add(new FilterItem("5M~20M", false, 2021073));
        sizeList.add(new FilterItem("20M以上", false, 2021074));

        // The ids 2026001 to 2026006 used here also appear in the type list of fillArchiveFilters,
        // with different labels.
        typeList.add(new FilterItem("全部", false, 2026001));
        typeList.add(new FilterItem("MP4", false, 2026002));
        typeList.add(new FilterItem("AVI", false, 2026003));
        typeList.add(new FilterItem("FLV", false, 2026004));
        typeList.add(new FilterItem("WMV", false, 2026005));
        typeList.add(new FilterItem("MOV", false, 2026006));

        sortList.add(new FilterItem("智能排序", true, 2023001));
        sortList.add(new FilterItem("从大到小", false, 2023002));
        sortList.add(new FilterItem("从小到大", false, 2023003));
        sortList.add(new FilterItem("从新到旧", false, 2023004));
        sortList.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * 填充文档筛选项。
     */
    public static void fillDocumentFilters(int type,
                                           List<FilterItem> sourceList,
                                           List<FilterItem> timeList,
                                           List<FilterItem> sizeList,
                                           List<FilterItem> typeList,
                                           List<FilterItem> sortList) {
        // 先清空旧数据
        sourceList.clear();
        timeList.clear();
        sizeList.clear();
        typeList.clear();
        sortList.clear();
        // Document sources: codes 2 and 1 get their own lists, code 3 gets only 全部 and 其他, and any
        // other code gets the six-entry default. The code 3 branch reuses the default branch's ids
        // for both of its entries.
        if (type == FILE_TYPE_2) {
            sourceList.add(new FilterItem("全部", true, 2021101));
            sourceList.add(new FilterItem("聊天", false, 2021102));
            sourceList.add(new FilterItem("收藏", false, 2021103));
            sourceList.add(new FilterItem("其他", false, 2021104));
        } else if (type == FILE_TYPE_1) {
            sourceList.add(new FilterItem("全部", true, 2021111));
            sourceList.add(new FilterItem("聊天", false, 2020112));
            sourceList.add(new FilterItem("其他", false, 2021113));
        } else if (type == FILE_TYPE_3) {
            sourceList.add(new FilterItem("全部", true, 2021121));
            sourceList.add(new FilterItem("其他", false, 2021126));
        } else {
            sourceList.add(new FilterItem("全部", true, 2021121));
            sourceList.add(new FilterItem("微信", false, 2021122));
            sourceList.add(new FilterItem("QQ/TIM", false, 2021123));
            sourceList.add(new FilterItem("收藏", false, 2021124));
            sourceList.add(new FilterItem("钉钉", false, 2021125));
            sourceList.add(new FilterItem("其他", false, 2021126));
        }

        timeList.add(new FilterItem("全部", true, 2022001));
        timeList.add(new FilterItem("7天内", false, 2022002));
        timeList.add(new FilterItem("1个月", false, 2022003));
        timeList.add(new FilterItem("1年内", false, 2022004));
        timeList.add(new FilterItem("自定义", false, 2022005));
        timeList.add(new FilterItem("确定按钮", false, 2022006));

        // Document and archive size lists are identical, in labels and ids alike.
        sizeList.add(new FilterItem("全部", true, 2021061));
        sizeList.add(new FilterItem("1M以内", false, 2021066));
        sizeList.add(new FilterItem("1M-5M", false, 2021067));
        sizeList.add(new FilterItem("5M-10M", false, 2021068));
        sizeList.add(new FilterItem("10M以上", false, 2021069));

        // Document formats have their own id block, and no entry, including 全部, is preselected.
        typeList.add(new FilterItem("全部", false, 2024001));
        typeList.add(new FilterItem("Word", false, 2024002));
        typeList.add(new FilterItem("Excel", false, 2024003));
        typeList.add(new FilterItem("PPT", false, 2024004));
        typeList.add(new FilterItem("PDF", false, 2024005));
        typeList.add(new FilterItem("TXT", false, 2024006));

        sortList.add(new FilterItem("智能排序", true, 2023001));
        sortList.add(new FilterItem("从大到小", false, 2023002));
        sortList.add(new FilterItem("从小到大", false, 2023003));
        sortList.add(new FilterItem("从新到旧", false, 2023004));
        sortList.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * 填充压缩包筛选项。
     */
    public static void fillArchiveFilters(int type,
                                          List<FilterItem> sourceList,
                                          List<FilterItem> timeList,
                                          List<FilterItem> sizeList,
                                          List<FilterItem> typeList,
                                          List<FilterItem> sortList) {
        // 先清空旧数据
        sourceList.clear();
        timeList.clear();
        sizeList.clear();
        typeList.clear();
        sortList.clear();
        // Only code 4 gets source options. For any other code the source list stays empty after
        // the clear above, while the other four lists are still filled.
        if (type == FILE_TYPE_4){
            sourceList.add(new FilterItem("全部", true, 2021191));
            sourceList.add(new FilterItem("微信", false, 2021192));
            sourceList.add(new FilterItem("QQ/TIM", false, 2021193));
            sourceList.add(new FilterItem("钉钉", false, 2021194));
            sourceList.add(new FilterItem("其他", false, 2021195));
        }

        timeList.add(new FilterItem("全部", true, 2022001));
        timeList.add(new FilterItem("7天内", false, 2022002));
        timeList.add(new FilterItem("1个月", false, 2022003));
        timeList.add(new FilterItem("1年内", false, 2022004));
        timeList.add(new FilterItem("自定义", false, 2022005));
        timeList.add(new FilterItem("确定按钮", false, 2022006));

        sizeList.add(new FilterItem("全部", true, 2021061));
        sizeList.add(new FilterItem("1M以内", false, 2021066));
        sizeList.add(new FilterItem("1M-5M", false, 2021067));
        sizeList.add(new FilterItem("5M-10M", false, 2021068));
        sizeList.add(new FilterItem("10M以上", false, 2021069));

        // These ids have the same values as the video type list, and they are not in display
        // order: RAR takes 2026005, while 7Z and TAR take 2026003 and 2026004.
        typeList.add(new FilterItem("全部", false, 2026001));
        typeList.add(new FilterItem("ZIP", false, 2026002));
        typeList.add(new FilterItem("RAR", false, 2026005));
        typeList.add(new FilterItem("7Z", false, 2026003));
        typeList.add(new FilterItem("TAR", false, 2026004));
        typeList.add(new FilterItem("其他", false, 2026006));

        sortList.add(new FilterItem("智能排序", true, 2023001));
        sortList.add(new FilterItem("从大到小", false, 2023002));
        sortList.add(new FilterItem("从小到大", false, 2023003));
        sortList.add(new FilterItem("从新到旧", false, 2023004));
        sortList.add(new FilterItem("从旧到新", false, 2023005));
    }

    /**
     * 填充音频筛选项。
     */
    public static void fillAudioFilters(int type,
                                        List<FilterItem> sourceList,
                                        List<FilterItem> timeList,
                                        List<FilterItem> sizeList,
                                        List<FilterItem> typeList,
                                        List<FilterItem> sortList) {
        // 先清空旧数据
        sourceList.clear();
        timeList.clear();
        sizeList.clear();
        typeList.clear();
        sortList.clear();
        // Audio sources: codes 2 and 1 get their own lists, code 4 gets only 全部, and any other
        // code gets the five-entry default. The default shares its leading id with the code 4
        // branch.
        if (type == FILE_TYPE_2) {
            sourceList.add(new FilterItem("全部", true, 2021161));
            sourceList.add(new FilterItem("聊天", false, 2021162));
            sourceList.add(new FilterItem("收藏", false, 2021163));
            sourceList.add(new FilterItem("其他", false, 2021164));
        } else if (type == FILE_TYPE_1) {
            sourceList.add(new FilterItem("全部", true, 2021171));
            sourceList.add(new FilterItem("聊天", false, 2020172));
            sourceList.add(new FilterItem("其他", false, 2021173));
        } else if (type == FILE_TYPE_4){
            sourceList.add(new FilterItem("全部", true, 2021181));
        } else {
            // The default entries are not in id order, so list position and id do not rise
            // together.
            sourceList.add(new FilterItem("全部", true, 2021181));
            sourceList.add(new FilterItem("录音机", false, 2021184));
            sourceList.add(new FilterItem("QQ/TIM", false, 2021183));
            sourceList.add(new FilterItem("微信", false, 2021182));
            sourceList.add(new FilterItem("其他", false, 2021185));
        }

        timeList.add(new FilterItem("全部", true, 2022001));
        timeList.add(new FilterItem("7天内", false, 2022002));
        timeList.add(new FilterItem("1个月", false, 2022003));
        timeList.add(new FilterItem("1年内", false, 2022004));
        timeList.add(new FilterItem("自定义", false, 2022005));
        timeList.add(new FilterItem("确定按钮", false, 2022006));

        // Audio size ranges step at 3M and 10M. The last entry reuses the 10M以上 id from the
        // document and archive size lists.
        sizeList.add(new FilterItem("全部", true, 2021061));
        sizeList.add(new FilterItem("3M以内", false, 2021070));
        sizeList.add(new FilterItem("3M~10M", false, 2021071));
        sizeList.add(new FilterItem("10M以上", false, 2021069));

        typeList.add(new FilterItem("全部", false, 2025001));
        typeList.add(new FilterItem("MP3", false, 2025002));
        typeList.add(new FilterItem("WAV", false, 2025003));
        typeList.add(new FilterItem("M4A", false, 2025004));
        typeList.add(new FilterItem("AAC", false, 2025005));
        typeList.add(new FilterItem("AMR", false, 2025006));

        sortList.add(new FilterItem("智能排序", true, 2023001));
        sortList.add(new FilterItem("从大到小", false, 2023002));
        sortList.add(new FilterItem("从小到大", false, 2023003));
        sortList.add(new FilterItem("从新到旧", false, 2023004));
        sortList.add(new FilterItem("从旧到新", false, 2023005));
    }
}
