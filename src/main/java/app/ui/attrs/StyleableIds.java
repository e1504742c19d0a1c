/*
 * Holds constant data in two numbered series: int arrays of attribute identifiers,
 * styleableAttrIds1 through styleableAttrIds128, and int values, styleIndex1 through
 * styleIndex241. Every member is a public static final field and the class declares no methods, so
 * callers read fields directly by name and no call order or setup is needed. The arrays are built
 * once, when the class is first initialized, and all readers share those same array objects.
 * Identifiers recur across arrays and index values recur across fields, so neither a value nor a
 * matching suffix number links one field to another.
 */
package app.ui.attrs;

/**
 * An helper class that contains current app's styleable attributes informations
 *
 */
@SuppressWarnings("all")
public final class StyleableIds {

    /**
     * Each value is larger than the one before it, which Arrays.binarySearch requires. Searching
     * for 2130968793 passes 2130968638, 2130968645 and 2130968646 and returns 3. The array holds
     * 29 values, so valid positions run from 0 to 28. A value inserted out of order raises no
     * error, but such a search could then return a wrong result, so additions belong at their
     * sorted place. The final modifier fixes only which array the field refers to: single elements
     * can still be assigned, and every reader of the shared array sees such a write.
     */
    public static final int[] styleableAttrIds1 = new int[]{2130968638, 2130968645, 2130968646, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968836, 2130968860, 2130968861, 2130968887, 2130968975, 2130968982, 2130968988, 2130968989, 2130968992, 2130969006, 2130969026, 2130969136, 2130969202, 2130969249, 2130969266, 2130969267, 2130969351, 2130969354, 2130969451, 2130969461};
    /**
     * Java treats this final int with a constant initializer as a constant variable. Code that
     * reads styleIndex1 has the 3 copied in when that code is compiled, so changing the number
     * here reaches only classes rebuilt afterwards. Every styleIndex field below behaves the same
     * way. The array fields are instead read through the field each time they are used.
     */
    public static final int styleIndex1 = 3;
    /**
     * Holds one element, so position 0 is the only valid index. The same value, 16842931, also
     * opens styleableAttrIds40 and styleableAttrIds62, and each array holds its own copy of it.
     */
    public static final int[] styleableAttrIds2 = new int[]{16842931};
    /**
     * The suffix numbers do not tie a styleIndex to a position in the array with the same number.
     * styleIndex2 is 27 while styleableAttrIds2 holds a single value, so 27 is not a position
     * inside that array. Read each styleIndex only as the number it holds.
     */
    public static final int styleIndex2 = 27;
    public static final int[] styleableAttrIds3 = new int[]{16843071};
    public static final int styleIndex3 = 1;
    /**
     * Empty array: its length is 0 and a loop over it runs no iterations. Reading any position,
     * even 0, throws ArrayIndexOutOfBoundsException. It is still a non-null object, so a null
     * check on this field passes.
     */
    public static final int[] styleableAttrIds4 = new int[]{};
    /**
     * Holds 7, even though styleableAttrIds4 has no elements at all, which again shows the two
     * series are independent.
     */
    public static final int styleIndex4 = 7;
    /**
     * Five of its six values also occur in styleableAttrIds1: 2130968638, 2130968645, 2130968975,
     * 2130969354 and 2130969461. Only 2130968754 is absent there. The two arrays are separate
     * objects, so editing an element in one leaves the other unchanged.
     */
    public static final int[] styleableAttrIds5 = new int[]{2130968638, 2130968645, 2130968754, 2130968975, 2130969354, 2130969461};
    public static final int styleIndex5 = 43;
    public static final int[] styleableAttrIds6 = new int[]{2130968910, 2130969012};
    public static final int styleIndex6 = 4;
    public static final int[] styleableAttrIds7 = new int[]{16842994, 2130968692, 2130968693, 2130969125, 2130969126, 2130969198, 2130969314, 2130969316};
    public static final int styleIndex7 = 28;
    /**
     * Holds the same six values in the same order as styleableAttrIds109, yet the two are distinct
     * objects. Comparing them with == gives false, while Arrays.equals gives true. An element
     * written into one does not show up in the other.
     */
    public static final int[] styleableAttrIds8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int styleIndex8 = 2;
    public static final int[] styleableAttrIds9 = new int[]{16842960, 16843161};
    public static final int styleIndex9 = 8;
    public static final int[] styleableAttrIds10 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int styleIndex10 = 44;
    public static final int[] styleableAttrIds11 = new int[]{16842964, 16843919, 16844096, 2130968887, 2130968911, 2130969115, 2130969116, 2130969345};
    public static final int styleIndex11 = 5;
    public static final int[] styleableAttrIds12 = new int[]{2130969339, 2130969340, 2130969342, 2130969343};
    public static final int styleIndex12 = 29;
    public static final int[] styleableAttrIds13 = new int[]{2130969113, 2130969114};
    public static final int styleIndex13 = 3;
    public static final int[] styleableAttrIds14 = new int[]{16843033, 2130969330, 2130969449, 2130969450};
    public static final int styleIndex14 = 9;
    public static final int[] styleableAttrIds15 = new int[]{16843074, 2130969445, 2130969446, 2130969447};
    public static final int styleIndex15 = 45;
    public static final int[] styleableAttrIds16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int styleIndex16 = 6;
    public static final int[] styleableAttrIds17 = new int[]{16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968869, 2130968870, 2130968871, 2130968872, 2130968874, 2130968875, 2130968876, 2130968877, 2130968934, 2130968956, 2130968964, 2130969049, 2130969118, 2130969401, 2130969429};
    public static final int styleIndex17 = 30;
    /**
     * A value's position cannot be worked out from its size alone. The run starting at 2130968576
     * sits at positions 2 through 14 and ends at 2130968588. It then jumps to 2130968590 at
     * position 15 because 2130968589 is absent, so every later position is one less than counting
     * from 2130968576 would suggest.
     */
    public static final int[] styleableAttrIds18 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968612, 2130968613, 2130968614, 2130968615, 2130968631, 2130968668, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968695, 2130968696, 2130968709, 2130968718, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968775, 2130968776, 2130968783, 2130968808, 2130968851, 2130968856, 2130968857, 2130968862, 2130968864, 2130968879, 2130968880, 2130968883, 2130968884, 2130968886, 2130968988, 2130969004, 2130969121, 2130969122, 2130969123, 2130969124, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969226, 2130969227, 2130969228, 2130969248, 2130969250, 2130969270, 2130969272, 2130969273, 2130969274, 2130969291, 2130969294, 2130969296, 2130969297, 2130969327, 2130969328, 2130969366, 2130969412, 2130969414, 2130969415, 2130969416, 2130969418, 2130969419, 2130969420, 2130969421, 2130969424, 2130969425, 2130969463, 2130969464, 2130969465, 2130969466, 2130969496, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515};
    /**
     * Zero also appears in styleIndex26, styleIndex42 and many later fields. A zero read back from
     * somewhere therefore cannot be traced to a single field name.
     */
    public static final int styleIndex18 = 0;
    public static final int[] styleableAttrIds19 = new int[]{2130968639, 2130968649, 2130968651, 2130968990, 2130969169, 2130969207, 2130969495};
    public static final int styleIndex19 = 4;
    public static final int[] styleableAttrIds20 = new int[]{16843065, 2130968980, 2130969007, 2130969179, 2130969306, 2130969308, 2130969473, 2130969476, 2130969478};
    public static final int styleIndex20 = 10;
    public static final int[] styleableAttrIds21 = new int[]{2130968647, 2130968887, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968983, 2130969220, 2130969222, 2130969223};
    public static final int styleIndex21 = 46;
    public static final int[] styleableAttrIds22 = new int[]{2130968647, 2130968887, 2130969018, 2130969021, 2130969023, 2130969024, 2130969027, 2130969039, 2130969040, 2130969041, 2130969048, 2130969176};
    public static final int styleIndex22 = 7;
    public static final int[] styleableAttrIds23 = new int[]{16843840, 2130968647, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968664, 2130968665, 2130968666, 2130968970, 2130969300, 2130969303};
    public static final int styleIndex23 = 31;
    public static final int[] styleableAttrIds24 = new int[]{2130968619};
    public static final int styleIndex24 = 1;
    public static final int[] styleableAttrIds25 = new int[]{16843071, 16843072, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705, 2130968799, 2130968800, 2130968802, 2130968803, 2130968805};
    public static final int styleIndex25 = 6;
    public static final int[] styleableAttrIds26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968712, 2130968713, 2130968716, 2130968717, 2130968719, 2130968720, 2130968721, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968734, 2130968735, 2130968736, 2130968738, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968900, 2130968981, 2130968993, 2130968998, 2130969281, 2130969300, 2130969303, 2130969310, 2130969426, 2130969430};
    public static final int styleIndex26 = 0;
    public static final int[] styleableAttrIds27 = new int[]{2130968711, 2130968730, 2130968731, 2130968732, 2130969298, 2130969317, 2130969319};
    public static final int styleIndex27 = 12;
    public static final int[] styleableAttrIds28 = new int[]{2130969008, 2130969010, 2130969011};
    public static final int styleIndex28 = 47;
    public static final int[] styleableAttrIds29 = new int[]{2130968743, 2130968746};
    public static final int styleIndex29 = 8;
    public static final int[] styleableAttrIds30 = new int[]{2130968744, 2130969161, 2130969299};
    public static final int styleIndex30 = 32;
    public static final int[] styleableAttrIds31 = new int[]{2130968758, 2130968759, 2130968806, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969172, 2130969286, 2130969288, 2130969346, 2130969451, 2130969452, 2130969462};
    public static final int styleIndex31 = 2;
    public static final int[] styleableAttrIds32 = new int[]{2130969057, 2130969058};
    public static final int styleIndex32 = 7;
    public static final int[] styleableAttrIds33 = new int[]{16843173, 16843551, 2130968620};
    public static final int styleIndex33 = 14;
    public static final int[] styleableAttrIds34 = new int[]{16843015, 2130968690, 2130968697, 2130968698};
    public static final int styleIndex34 = 48;
    public static final int[] styleableAttrIds35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968653, 2130968654, 2130968655, 2130968707, 2130968788, 2130968789, 2130968868, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969192, 2130969193, 2130969234, 2130969242, 2130969482, 2130969484, 2130969497};
    public static final int styleIndex35 = 9;
    /**
     * Overlaps heavily with styleableAttrIds35 but starts with 16842948 followed by the run
     * 16842965 to 16842969, which styleableAttrIds35 lacks. It also ends with 2130969112, which
     * styleableAttrIds35 does not contain.
     */
    public static final int[] styleableAttrIds36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968653, 2130968654, 2130968655, 2130968707, 2130968785, 2130968788, 2130968789, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130969051, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969112};
    public static final int styleIndex36 = 33;
    public static final int[] styleableAttrIds37 = new int[]{2130968791, 2130969246};
    public static final int styleIndex37 = 8;
    /**
     * Matches styleableAttrIds35 except that it adds 16843189, 16843190 and 2130968850 and leaves
     * out 2130969497. Because both arrays are sorted, positions shift after the first insertion.
     * For example, 16843551 sits at position 13 in styleableAttrIds35 but at position 15 here.
     */
    public static final int[] styleableAttrIds38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968653, 2130968654, 2130968655, 2130968707, 2130968788, 2130968789, 2130968850, 2130968868, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969192, 2130969193, 2130969234, 2130969242, 2130969482, 2130969484};
    public static final int styleIndex38 = 49;
    public static final int[] styleableAttrIds39 = new int[]{2130969045, 2130969344};
    public static final int styleIndex39 = 10;
    public static final int[] styleableAttrIds40 = new int[]{16842931, 2130969054, 2130969055, 2130969056, 2130969101, 2130969110, 2130969111};
    public static final int styleIndex40 = 34;
    public static final int[] styleableAttrIds41 = new int[]{2130968630, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968837, 2130968838};
    public static final int styleIndex41 = 9;
    public static final int[] styleableAttrIds42 = new int[]{2130968628, 2130968629, 2130968652, 2130968761, 2130968873, 2130968969, 2130969326, 2130969433};
    public static final int styleIndex42 = 0;
    public static final int[] styleableAttrIds43 = new int[]{2130968757, 2130968887, 2130968920, 2130968981, 2130969310, 2130969315};
    public static final int styleIndex43 = 50;
    public static final int[] styleableAttrIds44 = new int[]{2130968656, 2130968657};
    public static final int styleIndex44 = 35;
    public static final int[] styleableAttrIds45 = new int[]{16842766, 2130968647, 2130968648, 2130968667, 2130968887, 2130968900, 2130968927, 2130968928, 2130968981, 2130968991, 2130969171, 2130969265, 2130969281, 2130969300, 2130969303, 2130969310, 2130969491};
    public static final int styleIndex45 = 51;
    /**
     * Its single value, 2130968656, is also the first element of styleableAttrIds44, held there as
     * a separate copy.
     */
    public static final int[] styleableAttrIds46 = new int[]{2130968656};
    public static final int styleIndex46 = 36;
    public static final int[] styleableAttrIds47 = new int[]{2130969035, 2130969119};
    public static final int styleIndex47 = 0;
    /**
     * The six values are consecutive, so position k holds 2130968957 plus k. For example, position
     * 4 holds 2130968961. Adding or removing a value breaks that pattern for every later position.
     */
    public static final int[] styleableAttrIds48 = new int[]{2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962};
    public static final int styleIndex48 = 0;
    public static final int[] styleableAttrIds49 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968955, 2130968963, 2130968964, 2130968965, 2130969489};
    public static final int styleIndex49 = 52;
    public static final int[] styleableAttrIds50 = new int[]{16843017, 16843264, 2130968966};
    public static final int styleIndex50 = 0;
    public static final int[] styleableAttrIds51 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int styleIndex51 = 37;
    public static final int[] styleableAttrIds52 = new int[]{16843173, 16844052};
    public static final int styleIndex52 = 0;
    public static final int[] styleableAttrIds53 = new int[]{2130968622, 2130968684, 2130968807, 2130968827, 2130969218, 2130969282, 2130969283, 2130969284, 2130969499};
    public static final int styleIndex53 = 1;
    /**
     * Holds exactly the last three values of styleableAttrIds21, 2130969220, 2130969222 and
     * 2130969223, in the same order, as a separate array.
     */
    public static final int[] styleableAttrIds54 = new int[]{2130969220, 2130969222, 2130969223};
    public static final int styleIndex54 = 0;
    /**
     * Positions 1 through 11 of this array hold the same values as the whole of
     * styleableAttrIds122. Position 0 holds 16843551, which styleableAttrIds122 does not include.
     * A position taken from one array therefore refers to a different value in the other, off by
     * one.
     */
    public static final int[] styleableAttrIds55 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968829, 2130968968, 2130969192, 2130969194, 2130969482, 2130969484};
    public static final int styleIndex55 = 1;
    public static final int[] styleableAttrIds56 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968829, 2130968968, 2130969192, 2130969194, 2130969482, 2130969484, 2130969501, 2130969502, 2130969503, 2130969504};
    public static final int styleIndex56 = 55;
    public static final int[] styleableAttrIds57 = new int[]{2130968829, 2130968868, 2130968968, 2130969043, 2130969194, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969320, 2130969482};
    public static final int styleIndex57 = 1;
    /**
     * Matches styleableAttrIds56 through its first sixteen values, up to 2130969484. This one then
     * ends with 2130969500 to 2130969503, while styleableAttrIds56 ends with 2130969501 to
     * 2130969504. Both hold twenty values, so equal length does not mean equal content.
     */
    public static final int[] styleableAttrIds58 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968829, 2130968968, 2130969192, 2130969194, 2130969482, 2130969484, 2130969500, 2130969501, 2130969502, 2130969503};
    public static final int styleIndex58 = 39;
    public static final int[] styleableAttrIds59 = new int[]{2130968968, 2130969194, 2130969195, 2130969196, 2130969209, 2130969211, 2130969212, 2130969486, 2130969487, 2130969488};
    public static final int styleIndex59 = 1;
    /**
     * Close to the shared block in styleableAttrIds35 but not identical. This array goes from
     * 2130969089 straight to 2130969091, while styleableAttrIds35 also holds 2130969090. It also
     * ends with four values, 2130969170, 2130969174, 2130969178 and 2130969182, that
     * styleableAttrIds35 does not contain.
     */
    public static final int[] styleableAttrIds60 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968653, 2130968654, 2130968655, 2130968707, 2130968788, 2130968789, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969170, 2130969174, 2130969178, 2130969182};
    public static final int styleIndex60 = 2;
    public static final int[] styleableAttrIds61 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968861, 2130968863, 2130969175, 2130969309};
    public static final int styleIndex61 = 2;
    public static final int[] styleableAttrIds62 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int styleIndex62 = 56;
    public static final int[] styleableAttrIds63 = new int[]{2130969005, 2130969009};
    public static final int styleIndex63 = 2;
    public static final int[] styleableAttrIds64 = new int[]{16843436, 16843437};
    public static final int styleIndex64 = 40;
    public static final int[] styleableAttrIds65 = new int[]{2130968640, 2130968641, 2130968642, 2130968643};
    public static final int styleIndex65 = 2;
    public static final int[] styleableAttrIds66 = new int[]{2130969138, 2130969139, 2130969140, 2130969141, 2130969142};
    public static final int styleIndex66 = 3;
    public static final int[] styleableAttrIds67 = new int[]{16843296};
    public static final int styleIndex67 = 3;
    public static final int[] styleableAttrIds68 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968647, 2130968648, 2130968815, 2130968887, 2130968992, 2130968994, 2130968995, 2130968996, 2130968999, 2130969000, 2130969281, 2130969300, 2130969303, 2130969347, 2130969348};
    public static final int styleIndex68 = 57;
    public static final int[] styleableAttrIds69 = new int[]{2130968710, 2130969298, 2130969319};
    public static final int styleIndex69 = 3;
    public static final int[] styleableAttrIds70 = new int[]{16843277, 2130968839, 2130968840, 2130968841, 2130968842, 2130969206, 2130969271, 2130969516, 2130969517, 2130969518};
    public static final int styleIndex70 = 41;
    public static final int[] styleableAttrIds71 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969019, 2130969028, 2130969029, 2130969036, 2130969037, 2130969041};
    public static final int styleIndex71 = 4;
    public static final int[] styleableAttrIds72 = new int[]{16843237, 2130968702, 2130968712, 2130968714, 2130968715, 2130968716, 2130969281, 2130969300, 2130969303, 2130969341, 2130969347, 2130969348};
    public static final int styleIndex72 = 0;
    public static final int[] styleableAttrIds73 = new int[]{2130968697, 2130969492};
    public static final int styleIndex73 = 4;
    /**
     * Same two values, 2130968697 and 2130969492, in the same order as styleableAttrIds73, but a
     * distinct object. Equality checks must use Arrays.equals rather than ==.
     */
    public static final int[] styleableAttrIds74 = new int[]{2130968697, 2130969492};
    public static final int styleIndex74 = 58;
    /**
     * The pair 2130969300 and 2130969303 also appears, adjacent and in this order, inside several
     * larger arrays, such as styleableAttrIds23, styleableAttrIds26, styleableAttrIds68 and
     * styleableAttrIds118.
     */
    public static final int[] styleableAttrIds75 = new int[]{2130969300, 2130969303};
    public static final int styleIndex75 = 4;
    public static final int[] styleableAttrIds76 = new int[]{16843958, 16844159, 2130969118};
    public static final int styleIndex76 = 5;
    /**
     * Differs from styleableAttrIds76 only in its first element, 16842804 instead of 16843958. The
     * other two values are equal and sit at the same positions.
     */
    public static final int[] styleableAttrIds77 = new int[]{16842804, 16844159, 2130969118};
    public static final int styleIndex77 = 1;
    public static final int[] styleableAttrIds78 = new int[]{2130968745, 2130969044};
    public static final int styleIndex78 = 5;
    public static final int[] styleableAttrIds79 = new int[]{2130969201};
    public static final int styleIndex79 = 59;
    /**
     * Five of its six values, 16842766, 16842960, 16843156, 16843230 and 16843231, also occur in
     * styleableAttrIds81. Its last value, 16843232, does not occur there.
     */
    public static final int[] styleableAttrIds80 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int styleIndex80 = 5;
    /**
     * Sorted ascending like the others. This includes 2130968589, the value missing from the run
     * in styleableAttrIds18.
     */
    public static final int[] styleableAttrIds81 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968621, 2130968792, 2130968999, 2130969000, 2130969208, 2130969307, 2130969468};
    public static final int styleIndex81 = 0;
    public static final int[] styleableAttrIds82 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969264, 2130969349};
    public static final int styleIndex82 = 6;
    public static final int[] styleableAttrIds83 = new int[]{2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188};
    public static final int styleIndex83 = 2;
    public static final int[] styleableAttrIds84 = new int[]{2130968623, 2130968868, 2130969191, 2130969193, 2130969234, 2130969482};
    public static final int styleIndex84 = 6;
    public static final int[] styleableAttrIds85 = new int[]{2130969210, 2130969213};
    public static final int styleIndex85 = 60;
    public static final int[] styleableAttrIds86 = new int[]{2130968626, 2130968828, 2130969051, 2130969189, 2130969192, 2130969311};
    public static final int styleIndex86 = 6;
    public static final int[] styleableAttrIds87 = new int[]{2130968843, 2130969052};
    public static final int styleIndex87 = 1;
    public static final int[] styleableAttrIds88 = new int[]{2130969398, 2130969399, 2130969400};
    public static final int styleIndex88 = 7;
    public static final int[] styleableAttrIds89 = new int[]{16842964, 16842973, 16843039, 2130968887, 2130968974, 2130969018, 2130969020, 2130969022, 2130969023, 2130969024, 2130969025, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969038, 2130969041, 2130969176, 2130969300, 2130969303};
    public static final int styleIndex89 = 3;
    public static final int[] styleableAttrIds90 = new int[]{2130968742, 2130969397};
    public static final int styleIndex90 = 7;
    public static final int[] styleableAttrIds91 = new int[]{2130968865, 2130968866, 2130968867, 2130969117, 2130969166, 2130969173, 2130969197, 2130969205, 2130969214, 2130969469, 2130969470, 2130969471};
    public static final int styleIndex91 = 61;
    public static final int[] styleableAttrIds92 = new int[]{16843126, 16843465, 2130969217};
    public static final int styleIndex92 = 7;
    public static final int[] styleableAttrIds93 = new int[]{2130969338};
    public static final int styleIndex93 = 2;
    public static final int[] styleableAttrIds94 = new int[]{16842972, 16843551, 2130969090, 2130969192, 2130969497};
    public static final int styleIndex94 = 8;
    public static final int[] styleableAttrIds95 = new int[]{2130969161};
    public static final int styleIndex95 = 4;
    public static final int[] styleableAttrIds96 = new int[]{2130969180, 2130969494};
    public static final int styleIndex96 = 8;
    public static final int[] styleableAttrIds97 = new int[]{2130969219, 2130969225};
    public static final int styleIndex97 = 62;
    public static final int[] styleableAttrIds98 = new int[]{16842948, 16842987, 16842993, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130969053, 2130969280, 2130969325, 2130969331};
    public static final int styleIndex98 = 8;
    public static final int[] styleableAttrIds99 = new int[]{2130969014};
    public static final int styleIndex99 = 3;
    public static final int[] styleableAttrIds100 = new int[]{2130968663};
    public static final int styleIndex100 = 9;
    public static final int[] styleableAttrIds101 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968747, 2130968784, 2130968844, 2130968971, 2130969001, 2130969050, 2130969268, 2130969269, 2130969289, 2130969290, 2130969350, 2130969358, 2130969498};
    public static final int styleIndex101 = 5;
    public static final int[] styleableAttrIds102 = new int[]{2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820};
    public static final int styleIndex102 = 9;
    /**
     * Holds the full consecutive run 2130968799 to 2130968805, seven values. styleableAttrIds25
     * holds only five of them and skips 2130968801 and 2130968804.
     */
    public static final int[] styleableAttrIds103 = new int[]{2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130969300, 2130969303, 2130969347, 2130969348};
    public static final int styleIndex103 = 9;
    public static final int[] styleableAttrIds104 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130968972, 2130968973, 2130969046, 2130969047, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969442, 2130969443, 2130969444, 2130969448, 2130969473, 2130969474, 2130969475, 2130969477};
    public static final int styleIndex104 = 4;
    public static final int[] styleableAttrIds105 = new int[]{2130969322, 2130969323, 2130969324};
    public static final int styleIndex105 = 6;
    public static final int[] styleableAttrIds106 = new int[]{16843039, 2130968608, 2130968624, 2130968644, 2130968647, 2130968648, 2130968887, 2130969167};
    public static final int styleIndex106 = 10;
    public static final int[] styleableAttrIds107 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969249};
    public static final int styleIndex107 = 0;
    public static final int[] styleableAttrIds108 = new int[]{16842960, 2130968790};
    public static final int styleIndex108 = 10;
    public static final int[] styleableAttrIds109 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int styleIndex109 = 5;
    /**
     * Single value 16843161, which is also the second element of styleableAttrIds9 and the first
     * of styleableAttrIds10.
     */
    public static final int[] styleableAttrIds110 = new int[]{16843161};
    public static final int styleIndex110 = 7;
    public static final int[] styleableAttrIds111 = new int[]{2130968845};
    public static final int styleIndex111 = 11;
    public static final int[] styleableAttrIds112 = new int[]{16843044, 16843045, 16843074, 2130969313, 2130969329, 2130969362, 2130969363, 2130969367, 2130969439, 2130969440, 2130969441, 2130969472, 2130969479, 2130969480};
    public static final int styleIndex112 = 1;
    public static final int[] styleableAttrIds113 = new int[]{2130969492};
    public static final int styleIndex113 = 11;
    public static final int[] styleableAttrIds114 = new int[]{16842754, 16842994, 16843087};
    public static final int styleIndex114 = 6;
    /**
     * Holds 26 values. Positions 0 to 22 are consecutive, from 2130969370 to 2130969392. The array
     * then skips 2130969393, so 2130969394 is at position 23 and 2130969396 is at position 25.
     */
    public static final int[] styleableAttrIds115 = new int[]{2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969394, 2130969395, 2130969396};
    public static final int styleIndex115 = 0;
    public static final int[] styleableAttrIds116 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968956, 2130968964, 2130969401, 2130969429};
    public static final int styleIndex116 = 8;
    public static final int[] styleableAttrIds117 = new int[]{2130969427};
    public static final int styleIndex117 = 12;
    public static final int[] styleableAttrIds118 = new int[]{16842766, 16842906, 16843088, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968912, 2130968976, 2130968977, 2130968978, 2130968979, 2130968984, 2130968985, 2130968986, 2130968987, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969243, 2130969244, 2130969245, 2130969261, 2130969262, 2130969263, 2130969300, 2130969303, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969355, 2130969356, 2130969357};
    public static final int styleIndex118 = 2;
    public static final int[] styleableAttrIds119 = new int[]{16842804, 2130968898, 2130968899};
    public static final int styleIndex119 = 1;
    public static final int[] styleableAttrIds120 = new int[]{16842927, 16843072, 2130968691, 2130968755, 2130968756, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130969136, 2130969137, 2130969168, 2130969176, 2130969199, 2130969200, 2130969249, 2130969351, 2130969352, 2130969353, 2130969451, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460};
    public static final int styleIndex120 = 9;
    public static final int[] styleableAttrIds121 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968647};
    public static final int styleIndex121 = 13;
    /**
     * Eleven values, all of which also occur in styleableAttrIds35, styleableAttrIds38 and
     * styleableAttrIds55, in the same relative order.
     */
    public static final int[] styleableAttrIds122 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int styleIndex122 = 14;
    public static final int[] styleableAttrIds123 = new int[]{16842960, 2130968637, 2130968786, 2130968787, 2130968882, 2130969052, 2130969190, 2130969234, 2130969332, 2130969481, 2130969483};
    public static final int styleIndex123 = 0;
    /**
     * Its first value, 2130968790, is also the second element of styleableAttrIds108. The
     * remaining four, 2130969276 to 2130969279, are consecutive.
     */
    public static final int[] styleableAttrIds124 = new int[]{2130968790, 2130969276, 2130969277, 2130969278, 2130969279};
    public static final int styleIndex124 = 0;
    public static final int[] styleableAttrIds125 = new int[]{16842752, 16842970, 2130969221, 2130969224, 2130969431};
    public static final int styleIndex125 = 15;
    /**
     * All three values also occur in styleableAttrIds68, at positions 0, 6 and 7 there. A position
     * valid here does not select the same value in that array.
     */
    public static final int[] styleableAttrIds126 = new int[]{16842964, 2130968647, 2130968648};
    public static final int styleIndex126 = 0;
    public static final int[] styleableAttrIds127 = new int[]{16842948};
    public static final int styleIndex127 = 1;
    /**
     * Last array in the series: no styleableAttrIds field exists past 128. Its middle value,
     * 16842994, also appears in styleableAttrIds7 and styleableAttrIds114.
     */
    public static final int[] styleableAttrIds128 = new int[]{16842960, 16842994, 16842995};
    public static final int styleIndex128 = 1;
    /**
     * From here to the end, the styleIndex fields have no array with the same number. The suffix
     * cannot be used to find a companion array for them.
     */
    public static final int styleIndex129 = 16;
    public static final int styleIndex130 = 1;
    public static final int styleIndex131 = 0;
    public static final int styleIndex132 = 17;
    public static final int styleIndex133 = 2;
    /**
     * styleIndex134, styleIndex135 and styleIndex136 all hold 0. Like the earlier fields, these
     * values repeat freely, so no value is unique to one name.
     */
    public static final int styleIndex134 = 0;
    public static final int styleIndex135 = 0;
    public static final int styleIndex136 = 0;
    public static final int styleIndex137 = 18;
    public static final int styleIndex138 = 3;
    public static final int styleIndex139 = 1;
    public static final int styleIndex140 = 0;
    public static final int styleIndex141 = 1;
    public static final int styleIndex142 = 1;
    public static final int styleIndex143 = 19;
    public static final int styleIndex144 = 4;
    public static final int styleIndex145 = 2;
    public static final int styleIndex146 = 1;
    public static final int styleIndex147 = 2;
    public static final int styleIndex148 = 20;
    public static final int styleIndex149 = 5;
    public static final int styleIndex150 = 2;
    public static final int styleIndex151 = 0;
    public static final int styleIndex152 = 3;
    public static final int styleIndex153 = 21;
    public static final int styleIndex154 = 6;
    public static final int styleIndex155 = 3;
    public static final int styleIndex156 = 1;
    public static final int styleIndex157 = 4;
    public static final int styleIndex158 = 22;
    public static final int styleIndex159 = 7;
    public static final int styleIndex160 = 4;
    public static final int styleIndex161 = 2;
    public static final int styleIndex162 = 5;
    public static final int styleIndex163 = 23;
    public static final int styleIndex164 = 8;
    public static final int styleIndex165 = 5;
    public static final int styleIndex166 = 6;
    public static final int styleIndex167 = 24;
    public static final int styleIndex168 = 9;
    public static final int styleIndex169 = 6;
    public static final int styleIndex170 = 0;
    public static final int styleIndex171 = 7;
    public static final int styleIndex172 = 25;
    public static final int styleIndex173 = 10;
    public static final int styleIndex174 = 7;
    public static final int styleIndex175 = 1;
    public static final int styleIndex176 = 26;
    public static final int styleIndex177 = 11;
    public static final int styleIndex178 = 8;
    public static final int styleIndex179 = 2;
    /**
     * Holds 27, the same value as styleIndex2. Equal numbers across the series carry no link
     * between the two fields.
     */
    public static final int styleIndex180 = 27;
    public static final int styleIndex181 = 12;
    public static final int styleIndex182 = 9;
    public static final int styleIndex183 = 28;
    public static final int styleIndex184 = 13;
    public static final int styleIndex185 = 10;
    public static final int styleIndex186 = 29;
    public static final int styleIndex187 = 0;
    public static final int styleIndex188 = 14;
    public static final int styleIndex189 = 11;
    public static final int styleIndex190 = 0;
    public static final int styleIndex191 = 30;
    public static final int styleIndex192 = 1;
    public static final int styleIndex193 = 15;
    public static final int styleIndex194 = 12;
    public static final int styleIndex195 = 31;
    public static final int styleIndex196 = 16;
    public static final int styleIndex197 = 13;
    public static final int styleIndex198 = 32;
    public static final int styleIndex199 = 17;
    public static final int styleIndex200 = 14;
    public static final int styleIndex201 = 33;
    public static final int styleIndex202 = 18;
    public static final int styleIndex203 = 15;
    public static final int styleIndex204 = 34;
    public static final int styleIndex205 = 19;
    public static final int styleIndex206 = 0;
    public static final int styleIndex207 = 16;
    public static final int styleIndex208 = 35;
    public static final int styleIndex209 = 20;
    public static final int styleIndex210 = 1;
    /**
     * Holds 19, as styleIndex205 does. The values in this stretch do not simply increase with the
     * suffix, so an index cannot be predicted from its name.
     */
    public static final int styleIndex211 = 19;
    public static final int styleIndex212 = 0;
    public static final int styleIndex213 = 36;
    public static final int styleIndex214 = 21;
    public static final int styleIndex215 = 20;
    public static final int styleIndex216 = 1;
    public static final int styleIndex217 = 37;
    public static final int styleIndex218 = 22;
    public static final int styleIndex219 = 2;
    public static final int styleIndex220 = 38;
    public static final int styleIndex221 = 23;
    public static final int styleIndex222 = 0;
    public static final int styleIndex223 = 0;
    public static final int styleIndex224 = 3;
    public static final int styleIndex225 = 39;
    public static final int styleIndex226 = 0;
    public static final int styleIndex227 = 24;
    public static final int styleIndex228 = 1;
    public static final int styleIndex229 = 4;
    public static final int styleIndex230 = 40;
    public static final int styleIndex231 = 1;
    public static final int styleIndex232 = 25;
    public static final int styleIndex233 = 0;
    public static final int styleIndex234 = 2;
    public static final int styleIndex235 = 5;
    public static final int styleIndex236 = 41;
    public static final int styleIndex237 = 2;
    public static final int styleIndex238 = 26;
    public static final int styleIndex239 = 1;
    public static final int styleIndex240 = 6;
    /**
     * Last index field. Across all styleIndex fields the values lie between 0 and 62, the largest
     * being styleIndex97, and none is negative. Changing any of them, like the others, takes
     * effect only in code compiled afterwards.
     */
    public static final int styleIndex241 = 42;

}
