"""Stand-in for GitHub's repository search (GET /search/repositories?q=...&sort=stars&order=desc&per_page=N),
used by AiTutorHelper.searchGithubReposAsync. It searches github_repos.json: a repository matches when
every word of q (qualifiers like "language:python" aside, which filter their field) is found in its
name, description or topics; matches are sorted by stars and answered in GitHub's shape."""
import json
import os

from stubserver import json_reply, serve

PORT = 18083
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "github_repos.json")


def load_repos():
    with open(DATA, encoding="utf-8") as f:
        return json.load(f)


def matches(repo, words, language):
    if language and (repo.get("language") or "").lower() != language:
        return False
    text = " ".join([repo["full_name"], repo.get("description") or "", " ".join(repo.get("topics", []))]).lower()
    return all(w in text for w in words)


def item(repo, index):
    owner, name = repo["full_name"].split("/", 1)
    return {
        "id": 1000 + index,
        "name": name,
        "full_name": repo["full_name"],
        "owner": {"login": owner},
        "html_url": "https://github.com/" + repo["full_name"],
        "description": repo.get("description"),
        "stargazers_count": repo["stargazers_count"],
        "language": repo.get("language"),
        "topics": repo.get("topics", []),
    }


def respond(req):
    if req.path != "/search/repositories":
        return json_reply({"message": "Not Found"}, 404)
    q = req.query.get("q", "").strip()
    if not q:
        return json_reply({"message": "Validation Failed", "errors": [{"field": "q", "code": "missing"}]}, 422)
    words, language = [], None
    for part in q.lower().split():
        if part.startswith("language:"):
            language = part.split(":", 1)[1]
        else:
            words.append(part)
    repos = load_repos()
    found = [item(r, i) for i, r in enumerate(repos) if matches(r, words, language)]
    if req.query.get("sort") == "stars":
        found.sort(key=lambda r: r["stargazers_count"], reverse=req.query.get("order", "desc") != "asc")
    per_page = min(int(req.query.get("per_page", "30")), 100)
    return json_reply({"total_count": len(found), "incomplete_results": False, "items": found[:per_page]})


if __name__ == "__main__":
    serve(PORT, respond)
