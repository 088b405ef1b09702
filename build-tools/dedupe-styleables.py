"""Drops an <attr> that a <declare-styleable> names twice, and the format given to a framework attribute
(aapt 1 refuses both; aapt 2 allows them)."""
import os, re, sys

for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if not (root.rsplit("/", 1)[-1].startswith("values") and name.endswith(".xml")):
            continue
        path = os.path.join(root, name)
        text = open(path, encoding="utf-8").read()

        def dedupe(match):
            seen = set()

            def keep(attr):
                key = attr.group(1)
                if key in seen:
                    return ""
                seen.add(key)
                return attr.group(0)
            return re.sub(r'<attr name="([^"]+)"\s*/>', keep, match.group(0))
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        new = re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe, new, flags=re.S)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
