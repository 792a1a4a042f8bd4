return { title = "yijie" }
