"""Stand-in for the AI tutor's backend (AiTutorHelper, system property ai.url):
POST /chat       streams an answer built from the request as newline-delimited JSON lines
                 {"delta": "..."}, one flushed line per chunk; the answer quotes the question and
                 names the model, subject, persona, language and reply style it was given, counts
                 the earlier messages and describes an attached image (data URL) by its decoded size.
POST /autonomous runs "add_model" / "add_feature" for a repository: {"ok": true, "message": "..."}.
"""
import base64
import json
import time

from stubserver import json_reply, serve

PORT = 18084
ACTIONS = {"add_model": "Đã thêm mô hình", "add_feature": "Đã cài đặt chức năng"}


def chat(form):
    question = str(form.get("question") or "").strip()
    if not question:
        return json_reply({"error": "Thiếu câu hỏi"}, 400)
    profile = form.get("profile") or {}
    parts = [
        "[%s] Môn %s, gia sư %s (%s, %s)." % (form.get("model"), form.get("subject"), form.get("persona"),
                                              form.get("lang"), form.get("reply_style")),
        "Bạn%s hỏi: \"%s\"." % (" " + profile["name"] if profile.get("name") else "", question),
        "Đã đọc %d tin nhắn trước." % len(form.get("messages") or []),
    ]
    media = form.get("media")
    if media:
        head, _, data = media.partition(",")
        if not head.startswith("data:") or ";base64" not in head:
            return json_reply({"error": "Tệp đính kèm không phải data URL"}, 400)
        parts.append("Kèm %s %d byte." % (head[5:head.index(";")], len(base64.b64decode(data))))
    words = " ".join(parts).split(" ")

    def stream():
        for i in range(0, len(words), 5):
            piece = " ".join(words[i:i + 5]) + (" " if i + 5 < len(words) else "")
            yield (json.dumps({"delta": piece}, ensure_ascii=False) + "\n").encode("utf-8")
            time.sleep(0.1)

    return 200, "application/x-ndjson; charset=utf-8", stream()


def autonomous(form):
    action = form.get("action")
    name = str(form.get("name") or "").strip()
    if action not in ACTIONS or not name:
        return json_reply({"ok": False, "error": "Yêu cầu không hợp lệ: %s %s" % (action, name)}, 400)
    return json_reply({"ok": True, "message": "%s %s (%s)" % (ACTIONS[action], name, form.get("url") or "")})


def respond(req):
    if req.method == "POST" and req.path.endswith("/chat"):
        return chat(req.form())
    if req.method == "POST" and req.path.endswith("/autonomous"):
        return autonomous(req.form())
    return json_reply({"error": "Không có %s %s" % (req.method, req.path)}, 404)


if __name__ == "__main__":
    serve(PORT, respond)
