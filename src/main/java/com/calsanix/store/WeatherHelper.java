/*
 * Fetches current weather for a coordinate from the Open-Meteo forecast service and returns it as
 * a WeatherData object, and it also reads the device's last known position. fetchWeather runs the
 * HTTP request and JSON parsing in a background AsyncTask and fills a fresh WeatherData. It passes
 * the code-to-text mapping to parseWeatherCode, then hands the result to the callback on the main
 * thread. Callers can supply a coordinate from POPULAR_CITIES or from getDeviceLocation. Calls
 * share no state, because each fetch builds its own WeatherData.
 */
package com.calsanix.store;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * WeatherHelper - Công cụ lấy dữ liệu thời tiết thực tế qua API Open-Meteo.
 * Hoạt động ngầm trong Background Thread để đảm bảo giao diện (UI) không bị đơ.
 */
public class WeatherHelper {

    /**
     * Gets exactly one WeatherData per fetchWeather call, whether or not the request succeeded, so
     * check isSuccess before trusting the numbers.
     */
    public interface WeatherCallback {
        void onResult(WeatherData data);
    }

    /**
     * Mutable result holder in which every field starts with a preset value, so any field the
     * response does not overwrite keeps its default even when isSuccess is true.
     */
    public static class WeatherData {
        public String locationName = "Thanh Hóa";
        public double temperature = 26.5;
        public double windSpeed = 12.0;
        public int humidity = 75;
        public String condition = "Trời nắng đẹp";
        public String icon = "☀️";
        public String updateTime = "Vừa xong";
        /**
         * Becomes true only after a 200 response has been read and parsed without throwing.
         */
        public boolean isSuccess = false;
        /**
         * Stays empty on success, and on failure holds either the HTTP status text or the
         * exception message.
         */
        public String errorMessage = "";
    }

    // Tọa độ các thành phố phổ biến tại Việt Nam
    public static final CityLocation[] POPULAR_CITIES = {
        new CityLocation("Thanh Hóa", 19.8067, 105.7852),
        new CityLocation("Hà Nội", 21.0285, 105.8542),
        new CityLocation("TP. Hồ Chí Minh", 10.8231, 106.6297),
        new CityLocation("Đà Nẵng", 16.0544, 108.2022),
        new CityLocation("Hải Phòng", 20.8449, 106.6881),
        new CityLocation("Nghệ An (Vinh)", 18.6734, 105.6813),
        new CityLocation("Cần Thơ", 10.0452, 105.7469)
    };

    /**
     * Plain name and coordinate pair with public mutable fields, where lat and lon are decimal
     * degrees passed straight to fetchWeather.
     */
    public static class CityLocation {
        public String name;
        public double lat;
        public double lon;

        public CityLocation(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /**
     * Lấy thông tin thời tiết theo tọa độ GPS.
     */
    public static void fetchWeather(final Context context, final double lat, final double lon, final String cityName, final WeatherCallback callback) {
        new AsyncTask<Void, Void, WeatherData>() {
            @Override
            protected WeatherData doInBackground(Void... voids) {
                WeatherData data = new WeatherData();
                // A null or empty cityName falls back to a generic label, and the name is set
                // before the request so it survives a failure.
                data.locationName = (cityName != null && !cityName.isEmpty()) ? cityName : "Vị trí hiện tại";
                
                try {
                    // Gọi API Open-Meteo lấy các thông số: Nhiệt độ, Gió, Độ ẩm, Mã thời tiết, Trạng thái ngày đêm
                    // current: temperature_2m, relative_humidity_2m, wind_speed_10m, weather_code, is_day
                    String urlStr = System.getProperty("weather.url", "https://api.open-meteo.com/v1/forecast") + String.format(Locale.US,
                        "?latitude=%.4f&longitude=%.4f&current=temperature_2m,relative_humidity_2m,wind_speed_10m,weather_code,is_day&timezone=Asia%%2FHo_Chi_Minh",
                        lat, lon);
                    
                    // Locale.US in the format above forces a '.' decimal separator, and %.4f
                    // rounds, turning 19.80671 into 19.8067. The doubled %% produces a literal
                    // %2F, the URL-encoded slash in the timezone.
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(8000); // Chờ tối đa 8 giây
                    conn.setReadTimeout(8000);
                    conn.setRequestProperty("User-Agent", "SampleShopApp/2.5");

                    // Any status other than 200, redirects included, is treated as a failure and
                    // the body is not read.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // Lines are joined without separators, which does no harm to JSON because
                        // newlines there are only whitespace.
                        while ((line = in.readLine()) != null) {
                            response.append(line);
                        }
                        in.close();

                        JSONObject json = new JSONObject(response.toString());
                        // Two response shapes are accepted, and if neither key is present no field
                        // changes, so the defaults are reported with isSuccess true.
                        if (json.has("current")) {
                            JSONObject current = json.getJSONObject("current");
                            data.temperature = current.optDouble("temperature_2m", 25.0);
                            data.windSpeed = current.optDouble("wind_speed_10m", 10.0);
                            // Humidity is read only in this branch, and the fallback branch leaves
                            // it at its default.
                            data.humidity = current.optInt("relative_humidity_2m", 75);
                            // is_day is 1 for daytime, and a missing value counts as day.
                            boolean isDay = current.optInt("is_day", 1) == 1;
                            int weatherCode = current.optInt("weather_code", 0);
                            
                            // Must run after isDay is known, because some codes choose a different
                            // text and icon at night.
                            parseWeatherCode(weatherCode, isDay, data);
                            
                            // Parse thời gian cập nhật
                            if (current.has("time")) {
                                String timeStr = current.getString("time");
                                if (timeStr.contains("T")) {
                                    // Keeps only what follows the first 'T', so a value ending in
                                    // T14:30 shows as 14:30, and a value without 'T' leaves the
                                    // default text.
                                    data.updateTime = timeStr.substring(timeStr.indexOf('T') + 1);
                                }
                            }
                        } else if (json.has("current_weather")) {
                            // Dự phòng: định dạng "current_weather"
                            JSONObject current = json.getJSONObject("current_weather");
                            // The fallback shape spells its keys differently (windspeed,
                            // weathercode) from the current block.
                            data.temperature = current.optDouble("temperature", 25.0);
                            data.windSpeed = current.optDouble("windspeed", 10.0);
                            boolean isDay = current.optInt("is_day", 1) == 1;
                            int weatherCode = current.optInt("weathercode", 0);
                            parseWeatherCode(weatherCode, isDay, data);
                            if (current.has("time")) {
                                String timeStr = current.getString("time");
                                if (timeStr.contains("T")) {
                                    data.updateTime = timeStr.substring(timeStr.indexOf('T') + 1);
                                }
                            }
                        }
                        // Reached for any 200 response that parsed, even one that matched neither
                        // branch.
                        data.isSuccess = true;
                    } else {
                        data.isSuccess = false;
                        data.errorMessage = "Máy chủ phản hồi mã: " + responseCode;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    data.isSuccess = false;
                    // Any exception, including malformed JSON or a timeout, ends up here, and a
                    // null message is replaced by a generic connection text.
                    data.errorMessage = (e.getMessage() != null) ? e.getMessage() : "Không thể kết nối Internet";
                }
                return data;
            }

            @Override
            protected void onPostExecute(WeatherData result) {
                // onPostExecute runs on the main thread, so the callback can update the UI, and a
                // null callback simply drops the result.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * Ánh xạ mã thời tiết của Open-Meteo sang Tên & Icon tiếng Việt.
     */
    private static void parseWeatherCode(int code, boolean isDay, WeatherData data) {
        // Related codes share one case, and each case sets condition and icon together so the two
        // always match. Only codes 0 to 2 change with isDay.
        switch (code) {
            case 0: // Trời quang
                data.condition = isDay ? "Trời quang mây, nắng đẹp" : "Trời đêm quang mây, mát mẻ";
                data.icon = isDay ? "☀️" : "🌙";
                break;
            case 1:
            case 2:
                data.condition = isDay ? "Ít mây, trời nắng nhẹ" : "Trời đêm ít mây";
                data.icon = isDay ? "🌤️" : "🌙";
                break;
            case 3: // Nhiều mây
                data.condition = "Nhiều mây, âm u";
                data.icon = "☁️";
                break;
            case 45:
            case 48: // Sương mù
                data.condition = "Có sương mù nhẹ";
                data.icon = "🌫️";
                break;
            case 51:
            case 53:
            case 55: // Mưa phùn
                data.condition = "Mưa phùn rải rác";
                data.icon = "🌦️";
                break;
            case 61:
            case 63:
            case 65: // Mưa
                data.condition = "Có mưa vừa đến mưa to";
                data.icon = "🌧️";
                break;
            case 80:
            case 81:
            case 82: // Mưa rào
                data.condition = "Mưa rào từng đợt";
                data.icon = "🌧️";
                break;
            case 95:
            case 96:
            case 99: // Dông sét
                data.condition = "Có dông lốc, sấm sét";
                data.icon = "⛈️";
                break;
            // Any code not listed, such as 71, gets a neutral text and icon rather than keeping
            // the preset values.
            default:
                data.condition = "Thời tiết ổn định";
                data.icon = "⛅";
                break;
        }
    }

    /**
     * Hàm lấy tọa độ GPS từ điện thoại nhưng đã được Bọc Try-Catch SecurityException.
     * Trả về null nếu người dùng chưa bấm cho phép cấp quyền vị trí.
     */
    public static Location getDeviceLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getSystemService can return null, and that case is reported the same way as having
            // no location.
            if (lm == null) return null;

            Location lastLocation = null;
            // GPS is tried first, and the network provider is checked only when GPS is disabled or
            // has no cached fix.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (lastLocation == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // Returns only a cached fix and makes no new location request, so the result can be
            // null even when permission has been granted.
            return lastLocation;
        } catch (SecurityException e) {
            // Bị từ chối quyền vị trí, bỏ qua không làm sập ứng dụng
            return null;
        }
    }
}
