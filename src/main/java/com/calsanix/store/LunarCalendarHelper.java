/*
 * Converts a Gregorian date into a Vietnamese lunar date with Can Chi labels, and also serves
 * fixed zodiac texts. convertSolarToLunar turns the date into an integer day number with
 * jdFromDate. It then finds the new moon that opens the lunar month with getNewMoonDay, and places
 * that day between the starts of lunar month 11 in two consecutive years, taken from
 * getLunarMonth11. Sun-longitude sectors decide which new moon begins month 11 and, through
 * getLeapMonthOffset, where a leap month falls. Every method is static, the only shared state is
 * the constant name tables, and the time zone is fixed at 7 hours inside convertSolarToLunar.
 */
package com.calsanix.store;

public class LunarCalendarHelper {

    /**
     * Result holder filled field by field by convertSolarToLunar; chiDayIdx keeps the 0–11 Chi
     * index of the day so callers can pass it to getCuteZodiacBanner.
     */
    public static class LunarDate {
        public int day, month, year;
        public boolean isLeap;
        public String canChiDay, canChiMonth, canChiYear, hoangDaoHours, tietKhi;
        public int chiDayIdx;
    }

    private static final String[] CAN = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
    private static final String[] CHI = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};
    private static final String[] CON_GIAP = {"Chuột (Tý)", "Trâu (Sửu)", "Hổ (Dần)", "Mèo (Mão)", "Rồng (Thìn)", "Rắn (Tỵ)", "Ngựa (Ngọ)", "Dê (Mùi)", "Khỉ (Thân)", "Gà (Dậu)", "Chó (Tuất)", "Lợn (Hợi)"};

    /**
     * Returns an integer day number. For example, 1 Jan 2000 gives a=1, y=6799, m=10 and
     * jd=2451545, the same epoch that sunLongitude subtracts.
     */
    private static int jdFromDate(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        // Below this threshold the second formula drops the -y/100 + y/400 century terms, so only
        // the every-fourth-year leap rule applies.
        if (jd < 2299161) jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        return jd;
    }

    /**
     * Returns the instant of new moon number k as a fractional day number; T scales k for the
     * small polynomial terms, and C1 adds periodic corrections in the angles M, Mpr and F.
     */
    private static double newMoonJD(int k) {
        double T = k / 1236.85;
        double T2 = T * T;
        double T3 = T2 * T;
        double dr = Math.PI / 180;
        double Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr);
        double M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3;
        double Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3;
        double F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3;
        double C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr) + 0.0021 * Math.sin(2 * dr * M);
        C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(2 * dr * Mpr);
        C1 = C1 - 0.0004 * Math.sin(3 * dr * Mpr);
        C1 = C1 + 0.0104 * Math.sin(2 * dr * F) - 0.0051 * Math.sin(dr * (M + Mpr));
        C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004 * Math.sin(dr * (2 * F + M));
        C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006 * Math.sin(dr * (2 * F + Mpr));
        C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr)) + 0.0005 * Math.sin(dr * (2 * Mpr + M));
        double deltaT;
        // deltaT uses one polynomial when T is below -11 and another otherwise, and it is
        // subtracted from the result.
        if (T < -11) deltaT = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
        else deltaT = -0.000278 + 0.000265 * T + 0.000262 * T2;
        return Jd1 + C1 - deltaT;
    }

    private static int getNewMoonDay(int k, double timeZone) {
        // Adding 0.5 moves the noon-based fraction onto whole days, and timeZone/24 turns hours
        // into days; with 7 hours the shift is about 0.29 before floor gives the local day number.
        return (int) Math.floor(newMoonJD(k) + 0.5 + timeZone / 24);
    }

    private static double sunLongitude(double jdn) {
        double T = (jdn - 2451545.0) / 36525;
        double T2 = T * T;
        double dr = Math.PI / 180;
        double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2;
        double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;
        double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
        DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
        double L = L0 + DL;
        L = L * dr;
        L = L - Math.PI * 2 * Math.floor(L / (Math.PI * 2));
        return L;
    }

    private static int getSunLongitude(int dayNumber, double timeZone) {
        // Subtracting 0.5 + timeZone/24 undoes the shift in getNewMoonDay, so the longitude is
        // measured at the start of the local day. Dividing by π and multiplying by 6 gives a
        // sector index from 0 to 11, each sector being π/6 (30°) wide.
        return (int) Math.floor(sunLongitude(dayNumber - 0.5 - timeZone / 24) / Math.PI * 6);
    }

    /**
     * Finds the day number on which lunar month 11 of year yy begins. It starts from the new moon
     * estimated just before 31 Dec of yy.
     */
    private static int getLunarMonth11(int yy, double timeZone) {
        int k = (int) Math.floor((jdFromDate(31, 12, yy) - 2415021) / 29.530588853);
        int off = getNewMoonDay(k, timeZone);
        int sunLong = getSunLongitude(off, timeZone);
        // Sector 9 or more means the sun is already at or past 3π/2 radians, so this new moon is
        // too late and the previous one starts month 11.
        if (sunLong >= 9) off = getNewMoonDay(k - 1, timeZone);
        return off;
    }

    private static int getLeapMonthOffset(int a11, double timeZone) {
        // The + 0.5 rounds to the index of the new moon nearest a11, unlike the floor used
        // elsewhere.
        int k = (int) Math.floor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
        int last;
        int arc = getSunLongitude(getNewMoonDay(k + 1, timeZone), timeZone);
        int i = 1;
        // Walks through the following new moons until two consecutive month starts fall in the
        // same sun sector. A month that contains no sector change is the leap month, and i - 1 is
        // its distance from month 11. The i < 14 bound caps the result at 13.
        do {
            last = arc;
            i++;
            arc = getSunLongitude(getNewMoonDay(k + i, timeZone), timeZone);
        } while (arc != last && i < 14);
        return i - 1;
    }

    public static LunarDate convertSolarToLunar(int day, int month, int year) {
        double timeZone = 7.0; // GMT+7 for Vietnam
        LunarDate lunar = new LunarDate();
        int dayNumber = jdFromDate(day, month, year);
        // k is the floor estimate of the lunation at dayNumber. Trying k + 1 first and falling
        // back to k ensures monthStart is the latest new moon on or before the date.
        int k = (int) Math.floor((dayNumber - 2415021.076998695) / 29.530588853);
        int monthStart = getNewMoonDay(k + 1, timeZone);
        if (monthStart > dayNumber) monthStart = getNewMoonDay(k, timeZone);
        int a11 = getLunarMonth11(year, timeZone);
        int b11;
        // If the date lies before this year's month-11 start, the bracket is the previous year's
        // a11 and this year's. Otherwise year is advanced and next year's b11 is used, so year now
        // holds a candidate lunar year.
        if (a11 >= monthStart) {
            b11 = a11;
            a11 = getLunarMonth11(year - 1, timeZone);
        } else {
            year++;
            b11 = getLunarMonth11(year, timeZone);
        }
        int lunarDay = dayNumber - monthStart + 1;
        // Lunar months last 29 or 30 days, so integer division by 29 counts whole months since
        // a11. For example, 3 months of 89 days gives 89/29 = 3.
        int diff = (monthStart - a11) / 29;
        int m = 11 + diff;
        boolean isLeap = false;
        // More than 365 days between two month-11 starts means 13 lunar months, so one of them is
        // a leap month. From that month onward numbering drops by one, and the leap month itself
        // repeats the number of the month before it.
        if (b11 - a11 > 365) {
            int leapMonthDiff = getLeapMonthOffset(a11, timeZone);
            if (diff >= leapMonthDiff) {
                m = 10 + diff;
                if (diff == leapMonthDiff) isLeap = true;
            }
        }
        if (m > 12) m -= 12;
        if (m >= 11 && diff < 4) year--;

        lunar.day = lunarDay;
        lunar.month = m;
        lunar.year = year;
        lunar.isLeap = isLeap;

        // Tính Can Chi ngày
        int canDay = (dayNumber + 9) % 10;
        int chiDay = (dayNumber + 1) % 12;
        lunar.canChiDay = CAN[canDay] + " " + CHI[chiDay];
        lunar.chiDayIdx = chiDay;

        // Tính Can Chi năm
        int canYear = (year + 6) % 10;
        int chiYear = (year + 8) % 12;
        lunar.canChiYear = CAN[canYear] + " " + CHI[chiYear];

        // Tính Can Chi tháng
        int canMonth = (year * 12 + m + 3) % 10;
        int chiMonth = (m + 1) % 12;
        lunar.canChiMonth = CAN[canMonth] + " " + CHI[chiMonth];

        // Giờ Hoàng Đạo
        lunar.hoangDaoHours = getHoangDaoHours(chiDay);

        // Tính Tiết khí (Mô phỏng tiết khí chuẩn theo Dương lịch)
        lunar.tietKhi = getTietKhi(month, day);

        return lunar;
    }

    public static String getCuteZodiacBanner(int chiDayIdx, String dayName) {
        String[] banners = {
                "🐭 Bé Chuột Tý Lanh Lợi • May mắn & Thông minh",
                "🐮 Bé Trâu Sửu Chăm Chỉ • Vững vàng tài lộc",
                "🐯 Bé Hổ Dần Dũng Mãnh • Mạnh mẽ hanh thông",
                "🐰 Bé Mèo Mão Dịu Dàng • Îm ấm & Duyên lành",
                "🐉 Bé Rồng Thìn Thịnh Vượng • Quý nhân phù trợ",
                "🐍 Bé Rắn Tỵ Thông Thái • Sáng suốt & Bình an",
                "🐴 Bé Ngựa Ngọ Phóng Khoáng • Mã đáo thành công",
                "🐐 Bé Dê Mùi Hiền Hòa • An yên & Sung túc",
                "🐵 Bé Khỉ Thân Lém Lỉnh • Nhanh nhẹn đắc tài",
                "🐔 Bé Gà Dậu May Mắn • Đón lộc rạng rỡ",
                "🐶 Bé Cún Tuất Trung Thành • Vững tâm bình an",
                "🐷 Bé Heo Hợi Phú Quý • Đủ đầy viên mãn"
        };
        // Java's % keeps the sign of the dividend, so -1 first gives -1, and adding 12 turns it
        // into 11, the Hợi banner.
        int idx = chiDayIdx % 12;
        if (idx < 0) idx += 12;
        return "Ngày " + dayName + " — " + banners[idx];
    }

    private static String getHoangDaoHours(int chiDay) {
        // Chi indices six apart share one list; for example, Tý (0) and Ngọ (6) both select case
        // 0.
        switch (chiDay % 6) {
            case 0: return "Tý (23-1h), Sửu (1-3h), Mão (5-7h), Ngọ (11-13h), Thân (15-17h), Dậu (17-19h)";
            case 1: return "Dần (3-5h), Mão (5-7h), Tỵ (9-11h), Thân (15-17h), Tuất (19-21h), Hợi (21-23h)";
            case 2: return "Tý (23-1h), Sửu (1-3h), Thìn (7-9h), Tỵ (9-11h), Mùi (13-15h), Tuất (19-21h)";
            case 3: return "Tý (23-1h), Dần (3-5h), Mão (5-7h), Ngọ (11-13h), Mùi (13-15h), Dậu (17-19h)";
            case 4: return "Dần (3-5h), Thìn (7-9h), Tỵ (9-11h), Thân (15-17h), Dậu (17-19h), Hợi (21-23h)";
            case 5: return "Sửu (1-3h), Thìn (7-9h), Ngọ (11-13h), Mùi (13-15h), Tuất (19-21h), Hợi (21-23h)";
            default: return "Tý (23-1h), Mão (5-7h), Ngọ (11-13h), Dậu (17-19h)";
        }
    }

    /**
     * The cutoffs are the same every year; each month switches from its first term to its second
     * at the listed day. Any month value other than 1–11, including 12, falls to the last line.
     */
    private static String getTietKhi(int month, int day) {
        if (month == 1) return day < 20 ? "Tiểu Hàn" : "Đại Hàn";
        if (month == 2) return day < 19 ? "Lập Xuân" : "Vũ Thủy";
        if (month == 3) return day < 21 ? "Kinh Trập" : "Xuân Phân";
        if (month == 4) return day < 20 ? "Thanh Minh" : "Cốc Vũ";
        if (month == 5) return day < 21 ? "Lập Hạ" : "Tiểu Mãn";
        if (month == 6) return day < 21 ? "Mang Chủng" : "Hạ Chí";
        if (month == 7) return day < 23 ? "Tiểu Thử" : "Đại Thử";
        if (month == 8) return day < 23 ? "Lập Thu" : "Xử Thử";
        if (month == 9) return day < 23 ? "Bạch Lộ" : "Thu Phân";
        if (month == 10) return day < 24 ? "Hàn Lộ" : "Sương Giáng";
        if (month == 11) return day < 22 ? "Lập Đông" : "Tiểu Tuyết";
        return day < 22 ? "Đại Tuyết" : "Đông Chí";
    }

    public static String[] getZodiacNames() {
        // Returns the class's own array, so any change a caller makes to an element is seen by
        // every later caller.
        return CON_GIAP;
    }

    public static String getZodiacHoroscope(int index) {
        String[] horoscopes = {
                "🐭 TUỔI TÝ:\n• Công danh - Sự nghiệp: Thuận buồm xuôi gió, có quý nhân phù trợ trong các hợp đồng làm ăn và buôn bán.\n• Tài lộc: Vượng phát, tiền bạc rủng rỉnh, thích hợp nhập hàng linh kiện, mở rộng kinh doanh.\n• Tình cảm: Gia đạo êm ấm, hòa khí sinh tài lộc.\n• Con số may mắn: 02, 16, 28 • Màu sắc hợp: Trắng, Xanh lam • Hướng tốt: Tây Bắc.",
                "🐮 TUỔI SỬU:\n• Công danh: Công việc tiến triển ổn định, tính kiên trì và tỉ mỉ mang lại sự tin tưởng lớn từ khách hàng.\n• Tài chính: Chi tiêu hợp lý, có nguồn thu phụ từ các dự án kỹ thuật chuyên sâu.\n• Sức khỏe: Chú ý nghỉ ngơi điều độ, tránh làm việc đêm quá sức.\n• Con số may mắn: 05, 14, 23 • Màu sắc hợp: Vàng kim, Nâu đất • Hướng tốt: Chính Bắc.",
                "🐯 TUỔI DẦN:\n• Sự nghiệp: Khí thế mạnh mẽ, tự tin dẫn đầu trong các công nghệ mới và đào tạo học viên.\n• Tài lộc: Nhiều cơ hội kinh doanh mới mở ra, quyết đoán sẽ gặt hái thành quả lớn.\n• Quan hệ: Rộng mở, nhận được nhiều lời mời hợp tác uy tín.\n• Con số may mắn: 03, 18, 39 • Màu sắc hợp: Xanh lục, Đen • Hướng tốt: Đông Bắc.",
                "🐱 TUỔI MÃO:\n• Công việc: Khéo léo, cẩn trọng trong từng ca sửa chữa bo mạch, tỷ lệ cứu máy thành công rất cao.\n• Tài vận: Tích lũy dồi dào, lộc lá từ khách quen giới thiệu thêm bạn bè.\n• Tâm trạng: Thoải mái, an yên, công việc trôi chảy thuận lợi.\n• Con số may mắn: 06, 15, 24 • Màu sắc hợp: Xanh dương, Xanh ngọc • Hướng tốt: Chính Đông.",
                "🐲 TUỔI THÌN:\n• Sự nghiệp: Uy tín tăng cao, có bước đột phá trong các giải pháp công nghệ di động độc quyền.\n• Tài chính: Thu hoạch tài lộc xứng đáng với công sức bỏ ra, có khoản thưởng bất ngờ.\n• Phong thủy: Cát khí dồi dào, thích hợp khai trương, giao dịch lớn.\n• Con số may mắn: 09, 19, 88 • Màu sắc hợp: Vàng ánh kim, Đỏ • Hướng tốt: Tây Nam.",
                "🐍 TUỔI TỴ:\n• Công việc: Nhạy bén, tư duy sắc sảo, giải quyết nhanh gọn các pan bệnh khó trên điện thoại.\n• Tài vận: Nguồn tiền luân chuyển đều đặn, thu chi cân đối vững vàng.\n• Lời khuyên: Giữ gìn chữ tín trong mọi cam kết dịch vụ bảo hành.\n• Con số may mắn: 08, 17, 26 • Màu sắc hợp: Đỏ mận, Cam • Hướng tốt: Chính Nam.",
                "🐴 TUỔI NGỌ:\n• Sự nghiệp: Năng động, tốc độ hoàn thành công việc nhanh chóng, khách hàng hài lòng tuyệt đối.\n• Tài lộc: Doanh thu cửa hàng tăng trưởng mạnh mẽ, đón nhiều khách VIP.\n• Tình cảm: Vui vẻ, gắn kết anh em thợ và học viên khăng khít.\n• Con số may mắn: 07, 12, 35 • Màu sắc hợp: Tím, Hồng đào • Hướng tốt: Đông Nam.",
                "🐐 TUỔI MÙI:\n• Công danh: Điềm tĩnh, chu đáo, được học viên kính trọng và khách hàng đánh giá cao.\n• Tài chính: Tài vận ổn định, có lộc may mắn nhỏ trong ngày.\n• Sức khỏe: Tinh thần sảng khoái, nguồn năng lượng dồi dào.\n• Con số may mắn: 04, 13, 22 • Màu sắc hợp: Nâu hạt dẻ, Vàng • Hướng tốt: Chính Nam.",
                "🐒 TUỔI THÂN:\n• Công việc: Nhanh nhạy, linh hoạt, nắm bắt nhanh các bản cập nhật phần mềm và box tool mới.\n• Tài lộc: Tiền bạc hanh thông, các khoản đầu tư thiết bị máy móc sinh lời tốt.\n• May mắn: Gặp được quý nhân giúp đỡ đúng lúc cần thiết.\n• Con số may mắn: 01, 10, 29 • Màu sắc hợp: Trắng bạc, Xám khói • Hướng tốt: Tây Nam.",
                "🐔 TUỔI DẬU:\n• Sự nghiệp: Chăm chỉ, kỷ luật cao, quy trình quản lý cửa hàng và linh kiện rõ ràng, chuẩn mực.\n• Tài chính: Thu nhập ổn định và có chiều hướng tăng dần đều.\n• Lời khuyên: Tiếp tục phát huy thế mạnh dịch vụ hậu mãi chu đáo.\n• Con số may mắn: 05, 14, 32 • Màu sắc hợp: Vàng tranh, Trắng • Hướng tốt: Chính Tây.",
                "🐶 TUỔI TUẤT:\n• Công việc: Trung thành, trách nhiệm, giữ trọn chữ TÂM trong nghề như phương châm cốt lõi.\n• Tài vận: Tài lộc bền vững, khách cũ quay lại ủng hộ đông đảo.\n• Quan hệ: Được bạn bè, đồng nghiệp kính trọng và sẵn lòng hỗ trợ.\n• Con số may mắn: 09, 18, 27 • Màu sắc hợp: Đỏ tươi, Nâu • Hướng tốt: Tây Bắc.",
                "🐷 TUỔI HỢI:\n• Sự nghiệp: An nhàn, phúc đức dồi dào, công việc diễn ra suôn sẻ không gặp trắc trở.\n• Tài lộc: Đầy đủ, ấm no, buôn may bán đắt, học viên ra nghề đều thành công.\n• Tinh thần: Hoan hỷ, an lạc, làm nhiều việc thiện tích thêm phước lành.\n• Con số may mắn: 08, 16, 25 • Màu sắc hợp: Xanh nước biển, Đen • Hướng tốt: Đông Bắc."
        };
        // Any index outside 0–11 gets the Tý entry instead of an exception.
        if (index >= 0 && index < 12) return horoscopes[index];
        return horoscopes[0];
    }
}
