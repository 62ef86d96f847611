"""Stand-in for VieNeu-TTS's voice clone endpoint: POST /clone?name=<voice name> with a WAV file as
the body. It reads the WAV's format and length, refuses what is not a WAV or holds under two seconds
of sound (too little to learn a voice from), and answers the new voice's key, derived from a hash of
the audio samples, with the name and the sample's length."""
import hashlib
import struct

from stubserver import json_reply, serve

PORT = 18085
MIN_SECONDS = 2.0


def read_wav(data):
    """(sample rate, channels, bits per sample, sample bytes) of a RIFF/WAVE body."""
    if len(data) < 12 or data[:4] != b"RIFF" or data[8:12] != b"WAVE":
        raise ValueError("Tệp gửi lên không phải WAV")
    fmt, samples, pos = None, None, 12
    while pos + 8 <= len(data):
        cid, size = data[pos:pos + 4], struct.unpack("<I", data[pos + 4:pos + 8])[0]
        chunk = data[pos + 8:pos + 8 + size]
        if cid == b"fmt ":
            _, channels, rate, _, _, bits = struct.unpack("<HHIIHH", chunk[:16])
            fmt = (rate, channels, bits)
        elif cid == b"data":
            samples = chunk
        pos += 8 + size + (size & 1)
    if fmt is None or samples is None:
        raise ValueError("WAV thiếu phần định dạng hoặc dữ liệu âm thanh")
    return fmt + (samples,)


def respond(req):
    if req.method != "POST" or req.path != "/clone":
        return json_reply({"error": "Không có đường dẫn " + req.path}, 404)
    name = req.query.get("name", "").strip()
    if not name:
        return json_reply({"error": "Thiếu tên giọng"}, 400)
    try:
        rate, channels, bits, samples = read_wav(req.body)
    except ValueError as exc:
        return json_reply({"error": str(exc)}, 400)
    seconds = len(samples) / float(rate * channels * bits // 8)
    if seconds < MIN_SECONDS:
        return json_reply({"error": "Mẫu giọng quá ngắn (%.1f giây), cần ít nhất %.0f giây" % (seconds, MIN_SECONDS)}, 422)
    key = "vieneu_" + hashlib.sha1(samples).hexdigest()[:12]
    return json_reply({"voice_key": key, "name": name, "seconds": round(seconds, 2)})


if __name__ == "__main__":
    serve(PORT, respond)
